/*
 * Lets the user pick a meter's address, either typed by hand or chosen from meters found on the
 * local network by UDP broadcast. Construction builds the dialog, starts a UdpServer on port 4646
 * and wires the buttons. Search sends a broadcast command from a background thread to every
 * broadcast address. A Timeout then reads the replies the UdpServer collected, parses each as XML
 * into a MeterNetworks entry and refreshes the list on the UI thread. Accept, Cancel and a list
 * choice all end in dismis(), which stops the timer and the listener thread; the chosen address
 * goes to IWebSocketDialogResponse.
 */
package com.sydavia.dasl.patanalysis.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.sydavia.dasl.patanalysis.Adapters.MeterSettingsAdapter;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.Settings.MeterNetworks;
import com.sydavia.dasl.patanalysis.Tools.Timeout;

import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class WebSocketSearchDialog {
    private MeterSettingsAdapter m_adapter;

    private Button m_btnAccept;
    private Button m_btnCancel;
    private Button m_btnSearch;

    private EditText m_etWebSockete;
    private ListView m_meterList;

    private Context m_context;

    /**
     * Collects meter replies from construction until dismis() sets it to null; the timer callback
     * checks for null before reading it.
     */
    private UdpServer udpServerThread;

    private Timeout m_timer;

    private int m_selectedItem = -1;

    protected IWebSocketDialogResponse m_webSocketDialog = null;

    private AlertDialog m_dialog;

    /**
     * Meters shown in the list, rebuilt from the given replies on each refresh and kept unique by
     * serial number.
     */
    private List<MeterNetworks> m_netList = new ArrayList<MeterNetworks>();

    public WebSocketSearchDialog(Context context) {
        m_context = context;
        // The views must exist before addEvents attaches listeners to them.
        createDialog(m_context);

        // The listener starts when the object is built, not when show() is called, and show()
        // never creates a new one after dismis().
        udpServerThread = new UdpServer(4646);
        udpServerThread.start();

        addEvents();
    }

    public void show() {
        m_dialog.show();
    }

    public void dismis() {
        if(m_timer!=null)
            m_timer.stop();

        // Stops the receive thread by its flag, closes its socket so a blocked receive can end,
        // and interrupts it.
        if (udpServerThread != null) {
            udpServerThread.setRunning(false);
            udpServerThread.closeSocket();
            udpServerThread.interrupt();
            udpServerThread = null;
        }

        m_dialog.dismiss();
    }


    private void setTimer(){
        m_timer.setTimeoutEvent(new Timeout.ITimeout() {
            @Override
            public void timeout() {
                // The timer can still fire after dismis() has cleared the listener.
                if (udpServerThread == null)
                    return;
                List<String> list =  udpServerThread.getMessages();
                for (String s : list) {
                    Log.d("E:",s);
                }
                generateMeasureList();
            }
        });
        // Starts the Timeout with 1000 as its argument; when it fires, the list is rebuilt from
        // the replies getMessages returns.
        m_timer.start(1000);
    }

    private void generateMeasureList(){
        // Replies are read on the calling thread, while the list and adapter are set inside
        // runOnUiThread because views may only be touched there; this needs m_context to be an
        // Activity.
        final List<String> messages = udpServerThread.getMessages();

        ((Activity) m_context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadMeterNetworks(messages);
                // A new adapter is built over m_netList on each refresh rather than notifying the
                // old one.
                m_adapter = new MeterSettingsAdapter(m_context, R.layout.meter_element_list, m_netList);
                m_meterList.setAdapter(m_adapter);
            }
        });
    }

    private void loadMeterNetworks(List<String> messages ){
        // Cleared first so the list reflects only the messages passed in.
        m_netList.clear();

        MeterNetworks net;
        for (int i = 0; i < messages.size();i++){
            net = new MeterNetworks();
                Document document = convertStringToXMLDocument(messages.get(i));
                // skip replies that could not be parsed
                if(document == null)
                    continue;
                // For each known tag, the value is the first attribute of the first matching
                // element; a missing tag leaves that field unset.
                Node node = document.getElementsByTagName("meterName").item(0);
                if(node != null)
                    net.setMeterName(node.getAttributes().item(0).getNodeValue());
                node = document.getElementsByTagName("meterSerialNumber").item(0);
                if(node!=null)
                    net.setMeterSN(node.getAttributes().item(0).getNodeValue());
                node = document.getElementsByTagName("bluetooth").item(0);
                if(node!=null)
                    net.setBluetooth(node.getAttributes().item(0).getNodeValue());
                node = document.getElementsByTagName("wifi").item(0);
                if(node!=null)
                    net.setWifi(node.getAttributes().item(0).getNodeValue());
                node = document.getElementsByTagName("lan").item(0);
                if(node!=null)
                net.setLan(node.getAttributes().item(0).getNodeValue());

            // Several replies from one meter collapse into the first one parsed; for example three
            // replies with serial 1234 give one row.
            if(!checkIfNetListContains(net)){
                m_netList.add(net);
            }
        }
    }

    private Boolean checkIfNetListContains(MeterNetworks network){
        for (MeterNetworks net:m_netList) {
            // Compares serial numbers only, so the names and addresses of later duplicates are
            // ignored.
            if(net.getMeterSN().equals(network.getMeterSN()))
                return true;
        }
        return false;
    }

    private static Document convertStringToXMLDocument(String xmlString)
    {
        //Parser that produces DOM object trees from XML content
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        //Replies come from the network, so entity declarations are not processed
        try
        {
            // Rejects any DOCTYPE. If the parser does not support this feature, the error is
            // printed and parsing goes on with only entity expansion turned off.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        factory.setExpandEntityReferences(false);

        //API to obtain DOM Document instance
        DocumentBuilder builder = null;
        try
        {
            //Create DocumentBuilder
            builder = factory.newDocumentBuilder();

            //Parse the content to Document object
            Document doc = builder.parse(new InputSource(new StringReader(xmlString)));
            return doc;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached on any parse failure, such as a truncated reply; the caller skips a null
        // document.
        return null;
    }

    private void addEvents() {
        m_btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a toast and keeps the dialog open.
                if(m_etWebSockete.getText().toString().isEmpty()){
                    MainActivity.showToast(m_context.getString(R.string.fillMeterAddressIP));
                    return;
                }
                // The format check only runs when a listener is set; without one, Accept just
                // closes.
                if (m_webSocketDialog != null) {
                    if(!m_etWebSockete.getText().toString().matches("\\b((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)(\\.|$)){4}\\b")){
                        MainActivity.showToast(m_context.getString(R.string.uncorrectMeterAddressIP));
                        return;
                    }
                    m_webSocketDialog.webSocketAddress(m_etWebSockete.getText().toString());
                }
                dismis();
            }
        });

        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismis();
            }
        });

        m_btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send returns at once and broadcasts on its own thread, so the timer is started
                // while the packets are still going out.
                send();
                // A fresh Timeout for every search; dismis() stops only the one referenced last.
                m_timer = new Timeout();
                setTimer();
            }
        });

        m_meterList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's MeterNetworks comes from the list's adapter.
                onMeterDoubleClick((MeterNetworks) m_meterList.getItemAtPosition(position));
            }
        });
    }
    private void onMeterDoubleClick(MeterNetworks network){
        // Prefers Bluetooth, then Wi-Fi, then LAN, skipping values that are empty or "---"; if all
        // three are unusable the dialog stays open. A response listener must be set before a row
        // is clicked.
        if(!network.getBluetooth().equals("---")&&!network.getBluetooth().isEmpty()){
            m_webSocketDialog.webSocketAddress(network.getBluetooth());
            dismis();
        }
        else if(!network.getWifi().equals("---")&&!network.getWifi().isEmpty()){
            m_webSocketDialog.webSocketAddress(network.getWifi());
            dismis();
        }
        else if(!network.getLan().equals("---")&&!network.getLan().isEmpty()){
            m_webSocketDialog.webSocketAddress(network.getLan());
            dismis();
        }
    }

    /*------------------------------------------------------------------------------------------
     *| Creating Dialog
     *------------------------------------------------------------------------------------------*/

    private void createDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_search_websocket, null);

        m_btnAccept = view.findViewById(R.id.buttonAccept);
        m_btnCancel = view.findViewById(R.id.buttonCancel);
        m_btnSearch = view.findViewById(R.id.searchMeters);

        m_etWebSockete = view.findViewById(R.id.etWebSocket);

        // Prefills the field with the last saved meter IP, or an empty string when none is stored.
        m_etWebSockete.setText(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastMeterIP, ""));
        m_meterList = view.findViewById(R.id.metersList);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view);

        m_dialog = dialogBuilder.create();
    }

    /*------------------------------------------------------------------------------------------
     *| Getters and Setters
     *------------------------------------------------------------------------------------------*/

    public void setOnWebSocketDialogResponse(IWebSocketDialogResponse response){
        m_webSocketDialog = response;
    }

    /*------------------------------------------------------------------------------------------
     *| Interface
     *------------------------------------------------------------------------------------------*/

    public interface IWebSocketDialogResponse{
        void webSocketAddress(String address);
    }

    public void send() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Any exception ends the sending silently; the search then shows only whatever
                // replies arrive.
                try {
                    List<InetAddress> boList = getBroadcastAddresses();
                    // try-with-resources closes the socket after the last packet or on an
                    // exception.
                    try (DatagramSocket ds = new DatagramSocket()) {
                        for (InetAddress address : boList) {
                            DatagramPacket dp;
                            // Sends the same command bytes to port 9696 of each broadcast address,
                            // pausing 100 ms between sends.
                            dp = new DatagramPacket("<Command value=\"BROADCAST\" />".getBytes(), "<Command value=\"BROADCAST\" />".getBytes().length, address, 9696);
                            ds.send(dp);
                            Thread.sleep(100);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        };
        Thread t = new Thread(r);
        t.start();
    }


    private List<InetAddress> getBroadcastAddresses() {
        List<InetAddress> bList = new ArrayList<>();

        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) interfaces.nextElement();
                // Loopback interfaces are skipped, so only real network links are searched.
                if (networkInterface.isLoopback()) {
                    continue;
                }

                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    InetAddress broadcast = interfaceAddress.getBroadcast();
                    // Addresses with no broadcast, such as IPv6 ones, are skipped.
                    if (broadcast == null) {
                        continue;
                    }
                    bList.add(broadcast);
                }
            }
        } catch (SocketException e) {
            // On failure the addresses gathered so far, possibly none, are still returned.
            e.printStackTrace();
        }

        return bList;

    }
}
