/*
 * Shows the about screen: the program name with its version, an info text, a link that opens the
 * privacy policy page, and a button that plays a sound after repeated taps. onCreateView inflates
 * the layout and then runs view lookup, data setup and listener wiring in that order. The later
 * steps read the view fields that the lookup assigns. The media player lives from onCreateView
 * until onDestroyView releases it.
 */
package com.sydavia.dasl.patanalysis;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

public class FragmentAbout extends Fragment {

    //#region Fields
    private View FragmentView;
    /**
     * Taps on the play button since the sound last played; it goes back to 0 after each fifth tap.
     */
    private int counter = 0;
    private MediaPlayer m_mediaPlayer;
    private TextView m_name;
    private TextView m_info;
    private TextView m_privacy;
    private Button m_play;
    //#endregion

    //#region Constructors
    public FragmentAbout() {
        // Required empty public constructor
    }
    //#endregion

    //#region Override
    //**********************************************************************************************
    //*   OVERRIDE
    //**********************************************************************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        FragmentView = inflater.inflate(R.layout.fragment_about, container, false);

        setHasOptionsMenu(true);

        // Order matters: setElements and addEvents use the view fields that FindAllElement
        // assigns, so calling them first would dereference null fields.
        FindAllElement();
        setElements();
        addEvents();

        return FragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(MainActivity.ApplicationContext.getContext().getString(R.string.fragment_about));
    }

    @Override
    public void onDestroyView() {
        // Releases the player made in setElements. Setting it to null lets the check skip a second
        // release, and a later onCreateView creates a fresh player.
        if (m_mediaPlayer != null) {
            m_mediaPlayer.release();
            m_mediaPlayer = null;
        }
        super.onDestroyView();
    }
    //#endregion

    //#region Initalization

    //Find and localize element from fragments.
    private void FindAllElement()
    {
        m_play = (Button)FragmentView.findViewById(R.id.play);
        m_name = (TextView)FragmentView.findViewById(R.id.programName);
        m_info = (TextView)FragmentView.findViewById(R.id.textViewInfo);
        m_privacy = (TextView)FragmentView.findViewById(R.id.privacyText);
    }

    //Set all possible data to elements.
    private void setElements()
    {
        // A new player for the raw sheep sound is created each time the view is created, using the
        // application context.
        m_mediaPlayer = MediaPlayer.create(MainActivity.ApplicationContext.getContext(), R.raw.sheep);
        m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        String text = m_info.getText().toString().replace("\n","\n");
        m_info.setText(text);

        // Appends a space, the version name and typeApp's text to the name taken from the layout.
        // For example, a name N becomes "N 3.0.31", because typeApp returns an empty string.
        m_name.setText(m_name.getText().toString()+" " + BuildConfig.VERSION_NAME + typeApp());
    }

    //Add all events to element.
    private void addEvents()
    {
        m_play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Every click counts toward the fifth tap; see onDisabledButtonClicked.
                onDisabledButtonClicked();
            }
        });

        m_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayPrivacyPolitycy();
            }
        });
    }
    //#endregion

    //#region Events
    //Call window with Privacy Service Policy.
    private void DisplayPrivacyPolitycy() {

        String url = "";
        // Picks the policy page by the device language: "pl" gets the Polish page, and any other
        // language, English included, gets the English page.
        switch (Locale.getDefault().getLanguage()) {
            case "pl":
                url = "http://www.vendor.example/pl/polityka-prywatnosci.html";
                break;
            case "en":
            default:
                url = "http://www.vendor.example/en/privacy-policy.html";
                break;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    // Clicked avaible when button is pressed.
    private void onDisabledButtonClicked() {
        counter++;
        // Example: taps 1 to 4 only count. Tap 5 starts the sound and resets the counter, so tap
        // 10 plays it again.
        if( counter == 5 ){
            m_mediaPlayer.start();
            counter = 0;
        }
    }
//#endregion

    //#region Support
//Chech what type of app is using. (eg. debug, release, client)
    private String typeApp(){
        // Returns an empty string, so nothing follows the version name.
        String text="";
        return text;
    }
    //#endregion
}
