/*
 * Lets the user take a photo with the camera and then either send it over a WebSocket to a meter
 * found on the local network, or keep it on the phone for a later visual test. onCreateView fixes
 * the mode from the fragment arguments. In meter mode a UDP server is started, and the search
 * button broadcasts a command; when a timer fires, the collected XML replies become a clickable
 * meter list. Picking a meter or typing an address opens a SocketClient on port 9191, and sending
 * builds a JSON message holding a scaled Base64 image on a worker thread. Phone mode hides the
 * connection panel and stores each accepted photo in MainActivity's image list instead, while the
 * CameraResponse callback marks a photo accepted before it may be shown, sent or stored.
 */
package com.sydavia.dasl.patanalysis;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.sydavia.dasl.patanalysis.Adapters.ImagesAdapter;
import com.sydavia.dasl.patanalysis.Adapters.MeterSettingsAdapter;
import com.sydavia.dasl.patanalysis.Controller.CameraResponse;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.Dialogs.UdpServer;
import com.sydavia.dasl.patanalysis.Settings.ImageSettings;
import com.sydavia.dasl.patanalysis.Settings.MeterNetworks;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;
import com.sydavia.dasl.patanalysis.Tools.Timeout;
import com.sydavia.dasl.patanalysis.WebSocket.SocketClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class FragmentAddPhoto extends FooterMenu {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // FragmentView is kept in a field because findAllElement looks up every widget through it,
        // so it must be inflated before the helper calls below.
        FragmentView = inflater.inflate(R.layout.fragment_add_photo, container, false);

        // Get param flag which execute photos
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A non-empty "Images" argument switches to phone mode and wipes the images already
            // stored in MainActivity, so the photo limit counts from zero.
            if (!bundle.getString("Images", "").isEmpty()) {
                m_photoExec = ImagesExecute.addToPhone;
                MainActivity.ApplicationContext.deleteAllImages();
            }

            // The settings string is only kept here to be handed on to the visual test when Save
            // is pressed.
            if (bundle.getString("settings", "") != null) {
                m_autoProcSettings = bundle.getString("settings", "");
            }
        }

        // The UDP server is created only in meter mode; in phone mode udpServerThread stays null,
        // which the timer callback checks for.
        if (m_photoExec == ImagesExecute.addToMeter) {
            udpServerThread = new UdpServer(4646);
            udpServerThread.start();
        }

        setHasOptionsMenu(true);
        // Order matters: findAllElement creates the dialog and binds the widgets that addEvents,
        // setStatus and setLocalImagesExecuter then use.
        findAllElement();
        addEvents();
        setStatus();
        setLocalImagesExecuter();

        return FragmentView;
    }

    @Override
    public void onDestroyView() {
        // Teardown closes the WebSocket, interrupts a pending send, stops the search timer and
        // shuts the UDP server, so none of them keeps calling back into a view that is gone.
        if (m_wsPhoto != null) {
            m_wsPhoto.close();
            m_wsPhoto = null;
        }

        if (m_sendThread != null) {
            m_sendThread.interrupt();
        }

        if (m_timer != null) {
            m_timer.stop();
        }

        if (udpServerThread != null) {
            // The server is stopped three ways (running flag off, socket closed, thread
            // interrupted) and the field is nulled, so a timer callback that still fires finds
            // null and returns.
            udpServerThread.setRunning(false);
            udpServerThread.closeSocket();
            udpServerThread.interrupt();
            udpServerThread = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.fragment_add_photo_title));
    }

    private void findAllElement() {
        // The progress dialog is created first because sendPhoto and the disconnect callbacks show
        // and dismiss it without a null check.
        createSendingDialog();
        m_footerLayout = FragmentView.findViewById(R.id.footerLayout);
        m_ipAddress = FragmentView.findViewById(R.id.etAddress);
        m_btnConnect = FragmentView.findViewById(R.id.btnConnect);
        m_statusText = FragmentView.findViewById(R.id.statusText);
        m_btnAddPhoto = addButton(Property.FooterButton.Add);
        m_btnSendPhoto = addButton(Property.FooterButton.Download);
        m_btnDeletePhoto = addButton(Property.FooterButton.Delete);
        // Delete starts hidden and appears only after an image row is tapped; Save starts hidden
        // and is shown only in phone mode.
        m_btnDeletePhoto.button().getBackground().setAlpha(Property.opacity0); // Make transparent element.
        m_btnDeletePhoto.layout().setVisibility(View.GONE);
        m_btnSave = addButton(Property.FooterButton.Save);
        m_btnSave.button().getBackground().setAlpha(Property.opacity0); // Make transparent element.
        m_btnSave.layout().setVisibility(View.GONE);
        m_metersList = FragmentView.findViewById(R.id.metersList);
        m_imageView = FragmentView.findViewById(R.id.imageView);
        m_btnSearch = FragmentView.findViewById(R.id.searchMetersBtn);
        m_connectionLayout = FragmentView.findViewById(R.id.connectionPanel);
        m_imagesList = FragmentView.findViewById(R.id.imageList);
        // The address box is prefilled with the last address whose connection succeeded; connect()
        // saves it in its Connect callback.
        m_ipAddress.setText(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastMeterIP, ""));
    }

    private void addEvents() {
        m_btnAddPhoto.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPhoto();
            }
        });

        m_btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connect();
            }
        });

        m_btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each search broadcasts and then starts a fresh Timeout; when it expires, the
                // meter list is built from the replies gathered so far.
                send();
                m_timer = new Timeout();
                setTimer();
            }
        });

        m_btnSendPhoto.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPhoto();
            }
        });

        // The registered CameraResponse leads to onPhotoAccept, which is the only place that sets
        // m_isAcceptPhoto to true.
        MainActivity.ApplicationContext.setOnCameraResponse(new CameraResponse() {
            @Override
            public void onAcceptPhoto() {
                onPhotoAccept();
            }
        });

        m_metersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MeterNetworks item = (MeterNetworks) m_metersList.getItemAtPosition(position);
                // A single tap is enough: the row's meter is connected through its first usable
                // address.
                onMeterDoubleClick(item);
            }
        });

        // Delete photo from list
        m_btnDeletePhoto.button().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The row to delete is read from the list's checked position; afterwards the
                    // list is rebuilt from the stored images and the button is hidden until
                    // another row is tapped.
                    ImageSettings imageSettings = (ImageSettings)m_imagesList.getItemAtPosition(m_imagesList.getCheckedItemPosition());
                    MainActivity.ApplicationContext.deleteImage(imageSettings.getImageName());
                    reloadImageList();
                    m_btnDeletePhoto.layout().setVisibility(View.GONE);
            }
        });

        // Save photos from list
        m_btnSave.button().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = null;
                // With no settings, the visual test receives a null bundle rather than an empty
                // one.
                if (m_autoProcSettings.isEmpty() == false) {
                    bundle = new Bundle();
                    bundle.putString("settings", m_autoProcSettings);
                }
                MainActivity.ApplicationContext.changeView(EViewId.VisualTest, bundle);
            }
        });
    }

    private void setLocalImagesExecuter() {
        // Everything below applies only in phone mode; in meter mode the layout keeps its
        // connection panel, preview, status and send button.
        if (m_photoExec != ImagesExecute.addToPhone)
            return;

        m_connectionLayout.setVisibility(View.GONE);
        m_imageView.setVisibility(View.GONE);
        m_statusText.setVisibility(View.GONE);
        m_btnSendPhoto.layout().setVisibility(View.GONE);
        m_btnSave.layout().setVisibility(View.VISIBLE);
        m_imagesList.setVisibility(View.VISIBLE);
        // Tapping a row only reveals Delete; the row that gets deleted is taken from the checked
        // position when Delete is pressed.
        m_imagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Show del btn
                m_btnDeletePhoto.layout().setVisibility(View.VISIBLE);
            }
        });
    }

    private void sendPhoto() {
        try {
            // Sending needs an accepted photo and an open socket; each failed check shows a toast
            // and returns before the dialog appears.
            if (m_isAcceptPhoto == false) {
                MainActivity.showToast(MainActivity.ApplicationContext.getString(R.string.take_a_photo));
                return;
            }

            if (m_wsPhoto == null || m_wsPhoto.isOpen() == false) {
                MainActivity.showToast(MainActivity.ApplicationContext.getString(R.string.drawer_connection));
                return;
            }

            m_progressDialog.show();

            // A send still running from an earlier press is interrupted, and the new thread
            // replaces it in m_sendThread, so onDestroyView and Disconnect interrupt the latest
            // one.
            if (m_sendThread != null) {
                m_sendThread.interrupt();
            }

            m_sendThread = new Thread() {
                @Override
                public void run() {
                    // Encoding runs here on the worker thread because encodeToBase64 decodes,
                    // recompresses and rescales the full camera image.
                    JSONObject jsonObject = generateJsonToSend();

                    // generateJsonToSend does not look at interrupts, so the flag is checked once
                    // afterwards to drop a send that was cancelled meanwhile.
                    if (Thread.currentThread().isInterrupted() == true) {
                        return;
                    }

                    // The field is copied into a local because the UI thread may close and null
                    // m_wsPhoto between these checks and the send.
                    SocketClient wsPhoto = m_wsPhoto;
                    if (wsPhoto == null) {
                        return;
                    }

                    if (wsPhoto.isOpen() == false) {
                        return;
                    }

                    wsPhoto.send(jsonObject.toString().getBytes());
                    // The dialog is dismissed here only after a completed send; the Disconnect
                    // callbacks also dismiss it.
                    m_progressDialog.dismiss();
                }
            };
            m_sendThread.start();
        }
        catch (Exception e) {
            // Any exception while starting the send closes the dialog and reports a connection
            // problem.
            m_progressDialog.dismiss();
            MainActivity.showToast(MainActivity.ApplicationContext.getString(R.string.drawer_connection));
        }
    }

    private void createSendingDialog() {
        // The dialog is indeterminate and cannot be cancelled, so it stays up until the send
        // thread or a disconnect dismisses it.
        m_progressDialog = new ProgressDialog(getContext());
        m_progressDialog.setTitle(MainActivity.ApplicationContext.getString(R.string.progress_sending));
        m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_progressDialog.setIndeterminate(true);
        m_progressDialog.setCancelable(false);
    }

    private JSONObject generateJsonToSend() {
        // The message always names the file "photo.png" and carries the image as a Base64 string
        // under "image"; on a JSONException the partly filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "addItem");
            jsonObject.put("name", "photo.png");
            jsonObject.put("image", encodeToBase64());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public String encodeToBase64() {
        // The photo is first recompressed as JPEG at quality 50 and decoded again. It is then
        // scaled to a fixed size and written as PNG, a lossless format for which Android ignores
        // the quality argument.
        Bitmap bm = null;

        bm = BitmapFactory.decodeFile(m_photoFile.getAbsolutePath());
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.toByteArray().length,
                options);

        int width = 600;
        int height = 400;
        // Size depends only on orientation, not aspect ratio: a 4000×3000 photo becomes 600×400,
        // while 3000×4000 and square images become 400×600.
        if (bitmap.getWidth() <= bitmap.getHeight()){
            width = 400;
            height = 600;
        }

        Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resized.compress(Bitmap.CompressFormat.PNG, 50, baos);

        // Flag 0 is Base64.DEFAULT, which breaks the output into lines.
        return Base64.encodeToString(baos.toByteArray(), 0);
    }

    private void connect() {
        // A manual connection validates the typed address, then replaces any existing socket, so
        // one SocketClient is held at a time.
        if (checkAddressIP() == false) {
            return;
        }

        if (m_wsPhoto != null) {
            m_wsPhoto.close();
            m_wsPhoto = null;
            setStatus();
        }

        try {
            m_wsPhoto = new SocketClient(new URI("ws://" + m_ipAddress.getText().toString() + m_port));
            // The status callbacks post through handler, so setStatus and the dialog are touched
            // on the handler's thread rather than on the socket's.
            m_wsPhoto.setConnectionStatusEvent(new SocketClient.ISocketConnectionStatus() {
                @Override
                public void Connect() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setStatus();
                            // The address is remembered only once the connection is up;
                            // findAllElement prefills it next time.
                            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastMeterIP, m_ipAddress.getText().toString());
                        }
                    });
                }

                @Override
                public void Disconnect() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A disconnect aborts a send in progress: the dialog closes and the
                            // send thread is interrupted.
                            m_progressDialog.dismiss();
                            if (m_sendThread != null) {
                                m_sendThread.interrupt();
                            }
                            setStatus();
                        }
                    });
                }
            });
            m_wsPhoto.connect();
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
            // With a malformed URI m_wsPhoto stays null, so sendPhoto refuses to send until a
            // later connection succeeds.
            m_wsPhoto = null;
        }
    }

    /**
     * Same as connect() but for an address taken from a search result: no format check, no
     * LastMeterIP update.
     */
    private void autoConnect(String ipAddress) {
        if (m_wsPhoto != null) {
            m_wsPhoto.close();
            m_wsPhoto = null;
            setStatus();
        }

        try {
            // The address comes straight from the meter's XML reply, so unlike connect() it is not
            // checked against the IPv4 pattern or saved as LastMeterIP.
            m_wsPhoto = new SocketClient(new URI("ws://" + ipAddress + m_port));
            m_wsPhoto.setConnectionStatusEvent(new SocketClient.ISocketConnectionStatus() {
                @Override
                public void Connect() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setStatus();
                        }
                    });
                }

                @Override
                public void Disconnect() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            m_progressDialog.dismiss();
                            if (m_sendThread != null) {
                                m_sendThread.interrupt();
                            }
                            setStatus();
                        }
                    });
                }
            });
            m_wsPhoto.connect();
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
            m_wsPhoto = null;
        }
    }

    private void onPhotoAccept() {
        m_isAcceptPhoto = true;
        setPhoto();
    }

    private void setPhoto() {
        // With no accepted photo the preview is cleared; dispatchTakePictureIntent relies on this
        // to blank it before the camera opens.
        if (m_isAcceptPhoto == false) {
            m_imageView.setImageBitmap(null);
            return;
        }

        if (m_photoFile == null) {
            return;
        }

        if (m_photoFile.exists() == false) {
            return;
        }

        Bitmap bitmap;

        bitmap = BitmapFactory.decodeFile(m_photoFile.getAbsolutePath());

        // In phone mode the photo is not previewed. It is stored as a pair of a timestamp name in
        // the form yyyy_MM_dd_HH_mm_ss.png and its Base64 PNG, and the list view is rebuilt from
        // the store.
        if (m_photoExec == ImagesExecute.addToPhone) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            Date d = new Date();
            String fileName = formatter.format(d) + ".png";
            Pair pair = new Pair<>(fileName, encodeToBase64());
            MainActivity.ApplicationContext.addImageList(pair);
            reloadImageList();
        } else {
            m_imageView.setImageBitmap(bitmap);
        }
    }

    private void reloadImageList() {
        // The list is rebuilt from scratch from MainActivity's image list, and each entry is
        // reduced to its name inside an ImageSettings row.
        List x = new ArrayList();
        for (Pair t: MainActivity.ApplicationContext.getImageList()) {
            ImageSettings imageSettings = new ImageSettings();
            imageSettings.setImageName((String)t.first);
            x.add(imageSettings);
        }
        m_imagesList.setAdapter(new ImagesAdapter(getContext(), R.layout.meter_element_list, x));
    }

    private boolean checkAddressIP() {
        // An empty field gets its own toast; otherwise the text must be a dotted IPv4 address.
        if (m_ipAddress.getText().toString().isEmpty()) {
            MainActivity.showToast(MainActivity.ApplicationContext.getString(R.string.fillMeterAddressIP));
            return false;
        }
        if (m_ipAddress == null) {
            return false;
        }
        else if (m_ipAddress.getText().toString().matches("\\b((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)(\\.|$)){4}\\b") == false) {
            MainActivity.showToast(MainActivity.ApplicationContext.getString(R.string.uncorrectMeterAddressIP));
            return false;
        }
        return true;
    }

    private void addPhoto() {
        // At most three photos, counted from the image list's adapter items.
        if (m_imagesList != null && m_imagesList.getCount() >= 3) {
            MainActivity.showToast("Przekroczono ilość zdjęć!");
            return;
        }
        // In meter mode the image list has no adapter, so its count stays 0 and the camera opens
        // every time.
        dispatchTakePictureIntent();
    }

    private void setStatus() {
        // A missing socket and one that is not open both show as Disconnected.
        if (m_wsPhoto == null) {
            m_statusText.setText(MainActivity.ApplicationContext.getString(R.string.Disconected));
        }
        else if (m_wsPhoto.isOpen() == false) {
            m_statusText.setText(MainActivity.ApplicationContext.getString(R.string.Disconected));
        }
        else {
            m_statusText.setText(MainActivity.ApplicationContext.getString(R.string.Connected));
        }
    }

    private void dispatchTakePictureIntent() {
        // The previous photo is un-accepted and its preview cleared before the camera opens, so a
        // cancelled capture cannot be sent; the search timer is stopped too.
        m_isAcceptPhoto = false;
        if (m_timer != null) {
            m_timer.stop();
        }
        setPhoto();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            m_photoFile = null;
            try {
                // If the file cannot be created, m_photoFile stays null and no camera activity is
                // started.
                m_photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (m_photoFile != null) {
                // The camera app writes the full-size picture into m_photoFile through a content
                // URI from the FileProvider registered as the package name plus ".provider";
                // setPhoto and encodeToBase64 read it back from there.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        getContext().getPackageName()+".provider",
                        m_photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG__" + timeStamp + "_";
        // The file goes in the app's own external Pictures directory; createTempFile inserts a
        // unique number between the prefix and ".jpg".
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save the file path
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public void send() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the socket, and any failure, including an interrupted
                // sleep, silently ends the broadcast.
                try (DatagramSocket protocolSocket = new DatagramSocket()) {

                    for (InetAddress inetAddress : getBroadcastAddresses()) {
                        // The same BROADCAST command goes to port 9696 on every broadcast address,
                        // with 100 ms between sends; the meter list is later built from the
                        // messages udpServerThread holds.
                        protocolSocket.send(new DatagramPacket("<Command value=\"BROADCAST\" />".getBytes(), "<Command value=\"BROADCAST\" />".getBytes().length, inetAddress, 9696));
                        Thread.sleep(100);
                    }

                } catch (Exception e) {}
            }
        };
        Thread commandThread = new Thread(runnable);
        commandThread.start();
    }

    private List<InetAddress> getBroadcastAddresses() {
        List<InetAddress> addresses = new ArrayList<InetAddress>();
        try {
            for (Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces(); networkInterfaceEnumeration.hasMoreElements();) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                if (networkInterface.isLoopback())
                    continue;    // Don't want to broadcast to the loopback interface
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    // getBroadcast returns null for IPv6 addresses and others without a broadcast
                    // address, so only addresses that have one are collected; on a
                    // SocketException, whatever was gathered so far is returned.
                    InetAddress broadcast = interfaceAddress.getBroadcast();
                    if (broadcast == null)
                        continue;
                    addresses.add(broadcast);
                }
            }
        }
        catch (SocketException e) {
            e.printStackTrace();
        }

        return addresses;
    }

    private void onMeterDoubleClick(MeterNetworks item) {
        // Przypisuje adres ip bluetooth.
        if (item.getBluetooth().equals("---") == false && item.getBluetooth().isEmpty() == false) {
            autoConnect(item.getBluetooth());
        }
        // Przypisuje adres ip wla.
        else if (item.getWifi().equals("---") == false && item.getWifi().isEmpty() == false) {
            autoConnect(item.getWifi());
        }
        // Przypisuje adres ip lana.
        else if (item.getLan().equals("---") == false && item.getLan().isEmpty() == false) {
            autoConnect(item.getLan());
        }
    }

    private void setTimer() {
        m_timer.setTimeoutEvent(new Timeout.ITimeout() {
            @Override
            public void timeout() {
                // When the timeout fires, the collected messages are logged and turned into the
                // meter list; in phone mode, or after onDestroyView, udpServerThread is null and
                // nothing happens.
                if (udpServerThread == null) {
                    return;
                }

                for (String s : udpServerThread.getMessages()) {
                    Log.d("E:", s);
                }

                generateMeasureList();
            }
        });
        // The wait starts right after send() launches the broadcast thread, so it overlaps the
        // sends themselves.
        m_timer.start(1000);
    }

    private void generateMeasureList() {
        final List<String> messages = udpServerThread.getMessages();
        // The list and the adapter are replaced on the UI thread because the list view must be
        // changed from that thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadMeterNetworks(messages);
                // A new adapter is built each time over m_netList, which loadMeterNetworks has
                // just refilled.
                m_adapter = new MeterSettingsAdapter(getContext(), R.layout.meter_element_list, m_netList);
                m_metersList.setAdapter(m_adapter);
            }
        });
    }

    private void loadMeterNetworks(List<String> messages) {

        // The list is cleared first so each search shows only the meters found in the current
        // messages; messages that fail to parse as XML are skipped.
        m_netList.clear();

        for (int p = 0; p < messages.size(); p++) {
            MeterNetworks item = new MeterNetworks();

            Document doc = convertStringToXMLDocument(messages.get(p).toString());
            if (doc == null) {
                continue;
            }

            // Pobierz nazwę urządzenia.
            Node data = doc.getElementsByTagName("meterName").item(0);
            if (data != null) {
                // For each tag only the first matching element is read, and its value is the first
                // attribute in the element's attribute map, whatever that attribute is called.
                item.setMeterName(data.getAttributes().item(0).getNodeValue());
            }

            // Pobierz numer seryjny urządzenia.
            data = doc.getElementsByTagName("meterSerialNumber").item(0);
            if (data != null) {
                item.setMeterSN(data.getAttributes().item(0).getNodeValue());
            }

            // Pobiera adres IP bluetooth.
            data = doc.getElementsByTagName("bluetooth").item(0);
            if (data != null) {
                item.setBluetooth(data.getAttributes().item(0).getNodeValue());
            }

            // Pobiera adres IP wla.
            data = doc.getElementsByTagName("wifi").item(0);
            if (data != null) {
                item.setWifi(data.getAttributes().item(0).getNodeValue());
            }

            // Pobiera adres IP lana.
            data = doc.getElementsByTagName("lan").item(0);
            if (data != null) {
                item.setLan(data.getAttributes().item(0).getNodeValue());
            }

            // Meters are deduplicated by serial number, so repeated replies from one meter keep
            // only the first entry.
            if (checkIfNetListContains(item) == true) {
                continue;
            }

            m_netList.add(item);
        }
    }

    private Boolean checkIfNetListContains(MeterNetworks item) {
        for (MeterNetworks inItem: m_netList) {
            // The comparison uses getMeterSN() alone; name and addresses may differ between the
            // two entries.
            if (inItem.getMeterSN().equals(item.getMeterSN())) {
                return true;
            }
        }

        return false;
    }

    private static Document convertStringToXMLDocument(String xmlString)
    {
        //Parser that produces DOM object trees from XML content
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        // Keep DTDs and external entities out of network-supplied XML
        try
        {
            // setFeature throws ParserConfigurationException when the parser lacks this feature;
            // the fallback then at least stops entity references from being expanded.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            factory.setExpandEntityReferences(false);
        }

        //API to obtain DOM Document instance
        DocumentBuilder builder = null;
        try
        {
            //Create DocumentBuilder with default configuration
            builder = factory.newDocumentBuilder();

            //Parse the content to Document object
            Document doc = builder.parse(new InputSource(new StringReader(xmlString)));
            return doc;
        } catch (Exception e) {
            // Any configuration or parse error is printed and reported as null, which
            // loadMeterNetworks skips.
            e.printStackTrace();
        }

        return null;
    }

    private TextView m_statusText;
    private Button m_btnSearch;
    private EditText m_ipAddress;
    private FooterItem m_btnSave;
    private FooterItem m_btnAddPhoto;
    private FooterItem m_btnSendPhoto;
    private Button m_btnConnect;
    private ListView m_metersList;
    private ListView m_imagesList;
    private ImageView m_imageView;
    /**
     * Current WebSocket to a meter, or null; connect and autoConnect replace it, and onDestroyView
     * closes it.
     */
    private SocketClient m_wsPhoto = null;
    private LinearLayout m_connectionLayout;
    private String m_autoProcSettings;
    /**
     * Appended after the host when the ws URI is built.
     */
    private final String m_port = ":9191";
    private View FragmentView;
    private FooterItem m_btnDeletePhoto;
    private ProgressDialog m_progressDialog;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    final Handler handler = new Handler();
    /**
     * Last worker started by sendPhoto, kept so it can be interrupted.
     */
    private Thread m_sendThread = null;
    private MeterSettingsAdapter m_adapter;
    /**
     * Meters from the latest search, one per serial number, shown through m_adapter.
     */
    private List<MeterNetworks> m_netList = new ArrayList<MeterNetworks>();
    /**
     * True from onPhotoAccept until the next dispatchTakePictureIntent; it gates sending and the
     * preview.
     */
    private boolean m_isAcceptPhoto = false;
    /**
     * Request code passed to startActivityForResult for the camera.
     */
    public static final int REQUEST_TAKE_PHOTO = 100;
    String mCurrentPhotoPath;
    /**
     * Meter mode by default; onCreateView switches to phone mode when the "Images" argument is
     * non-empty.
     */
    ImagesExecute m_photoExec = ImagesExecute.addToMeter;
    /**
     * Camera output file from createImageFile; null before the first capture or when creating it
     * failed.
     */
    private File m_photoFile = null;

    /**
     * Replaced with a new Timeout on every search click.
     */
    private Timeout m_timer;
    private UdpServer udpServerThread;

    /**
     * Chooses between sending the photo to a meter and storing it on the phone.
     */
    enum ImagesExecute
    {
        addToMeter,
        addToPhone,
        unknown;
    }
}
