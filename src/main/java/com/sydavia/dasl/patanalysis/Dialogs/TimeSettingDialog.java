/*
 * Edits a test duration in seconds using a slider between given bounds, or the infinity sign when
 * the infinity checkbox is enabled and ticked, and returns the choice as a string to a listener.
 * The constructor parses the bounds and the initial time into fields before createDialog reads
 * them. m_time holds the current seconds, with -1 standing for infinity until a finite value is
 * chosen.
 */
package com.sydavia.dasl.patanalysis.Dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydavia.dasl.patanalysis.R;

public class TimeSettingDialog {
    private Context m_context;
    private AlertDialog m_dialog;
    private SeekBar m_seekBar;
    private TextView m_textLabel;
    private CheckBox m_infCheckBox;
    private Button m_btnAccept;
    private Button m_btnCancel;
    private int m_time;
    private int m_timeMax;
    private int m_timeMin;
    private Boolean m_timeInf = false;
    protected ITimeControlResponse m_timeDuringDialog = null;

    public interface ITimeControlResponse{
        void timeDuring(String time);
    }

    public TimeSettingDialog(Context context, String time, String min, String max, String inf)
    {
        m_context = context;
        // min and max must be integer strings, and time must be either the infinity sign or an
        // integer; otherwise parsing throws NumberFormatException.
        m_timeMin =  Integer.parseInt(min);
        m_timeMax = Integer.parseInt(max);
        // Only the exact string "true" enables the infinity checkbox.
        m_timeInf = inf.equals("true");
        m_time = time.equals("\u221E") ? -1 : Integer.parseInt(time);
        createDialog(m_context);
        addEvents();
    }

    public void show()
    {
        m_dialog.show();
    }

    public void dismis()
    {
        m_dialog.dismiss();
    }

    private void createDialog(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_time_control, null);

        m_btnAccept = dialogView.findViewById(R.id.buttonAccept);
        m_btnCancel = dialogView.findViewById(R.id.buttonCancel);
        m_seekBar = dialogView.findViewById(R.id.timeSlider);
        m_textLabel = dialogView.findViewById(R.id.timeLabel);
        m_infCheckBox = dialogView.findViewById(R.id.infTime);
        m_infCheckBox.setEnabled(m_timeInf);

        // The slider runs from 0 to m_timeMax; the lower bound is applied only in the change
        // listener.
        m_seekBar.setMax(m_timeMax);
        if(m_time == -1){
            m_seekBar.setEnabled(false);
            m_textLabel.setText("\u221E");
            m_infCheckBox.setChecked(true);
        }
        else{
            // This is set before the listener is attached, so the initial time is not clamped to
            // m_timeMin.
            m_seekBar.setProgress(m_time);
            m_textLabel.setText(m_time + "s");
        }
        m_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values below the minimum snap to it. With min 5, dragging to 2 stores 5 and
                // shows "5s", though the thumb sits at 2.
                if(progress < m_timeMin)m_time = m_timeMin;
                else m_time = progress;
                m_textLabel.setText(m_time + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        m_infCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checkbox has already toggled when this runs. Ticking it keeps m_time, so
                // unticking later shows the earlier finite value again.
                if(((CheckBox)v).isChecked())
                {
                    m_seekBar.setEnabled(false);
                    m_textLabel.setText("\u221E");
                }
                else
                {
                    m_seekBar.setEnabled(true);
                    // Fall back to 10 s, kept within min..max, only when no finite time was set before
                    if(m_time == -1) {
                        // Worked examples: min 1 and max 5 give max(10,1)=10, then min(10,5)=5;
                        // min 15 and max 60 give 15.
                        m_time = Math.min(Math.max(10, m_timeMin), m_timeMax);
                        m_seekBar.setProgress(m_time);
                    }
                    m_textLabel.setText(m_time + "s");
                }
            }
        });
        // The dialog is non-cancelable, so only the buttons or dismis() close it.
        m_dialog = new AlertDialog.Builder(context).setCancelable(false)
                        .setView(dialogView)
                        .create();
    }


    private void addEvents()
    {
        m_btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_timeDuringDialog != null)
                {
                    // When the box is ticked, the infinity sign is sent and m_time is ignored;
                    // otherwise the last slider value is sent, for example "30".
                    m_timeDuringDialog.timeDuring(m_infCheckBox.isChecked() ? "\u221E" : Integer.toString(m_time));
                }
                m_dialog.dismiss();
            }
        });

        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismis();
            }
        });
    }

    public void setOnTimeDuringResponse(ITimeControlResponse response)
    {
        m_timeDuringDialog = response;
    }
}
