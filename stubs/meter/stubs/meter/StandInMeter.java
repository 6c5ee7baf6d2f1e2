/*
 * Stand-in for the PAT meter device (a device, so a plain stand-in; it computes nothing of the
 * app's). PAT-8x side: WebSocket servers on 3001 (hardware), 3002 (data access), 3004 (peripherals)
 * and 9191 (photos), every message a JSON object in a binary frame, and the UDP discovery answer
 * (BROADCAST on 9696, its XML sent to the asker's port 4646). The PAT-2/10 raw TCP side is
 * StandInPat10. Everything it reports comes from whoever starts it:
 *
 *   StandInMeter meter = new StandInMeter().model("PAT-86").serial("SN1").firmware("1.0")
 *           .battery("Level_75")                          // EPAT8xBatteryStatus name
 *           .configuration("{\"measureType\":\"rpe\",\"flags\":[\"Rpe200mA\",\"RpeProbe\"],...}")
 *           .reading("rpe", "0.12 Ω")                     // value keys the app reads per type
 *           .readingJson("measureStep", "[{...}]")         // a reading whose value is JSON
 *           .statusField("measuredMeasurementStep", "{...}") // a Status field while measuring
 *           .procedure("Fabrical", "{\"ShortName\":\"A1\",\"Name\":\"...\",\"TestsList\":[...]}")
 *           .printer("Godex").start();
 *   meter.meterState("Udet");  meter.battery("Level_25");  // changes show in the next Status
 *   meter.commands(); meter.labels(); meter.photos();      // what it received, as JSON text
 *   meter.stop();
 *
 * Status: status Monitoring until StartMeasurement. StartMeasurement {measurements:[config...],
 * doItAutomatically} runs measurements[0] at once (doItAutomatically) or waits in
 * waitForUserInteraction offering StartPreparedMeasurement. A run is `steps` Status frames of
 * waitForEndOfMeasurement (measureTime counting up), then the verdict: the reading whose key is
 * the config's measureType against its upperLimit (reading <= limit passes) or lowerLimit
 * (reading >= limit passes); verdict(...) overrides it. After the last configuration of a single
 * start: endOfMeasurement; otherwise (Interrupted too) waitForUserInteraction offering
 * RepeatMeasurement and PrepareNextConfiguration (more left) or EndAutoprocedure (last); a repeat
 * replaces the step's result. Measurements returns the runs, after the visualTest StartMeasurement
 * was given; a failed visualTest starts no measurement. AcceptHazard clears a Hazard meterState.
 *
 * main(args): args[0] is a JSON file (or inline JSON) whose keys are this class's setter names,
 * e.g. {"model":"PAT-86","serial":"SN1","firmware":"1.0","battery":"Level_75",
 * "configuration":[...],"readings":{"rpe":"0.12 Ω"},"procedures":{"Fabrical":[...]},
 * "printer":"Godex","identity":"PAT-10 V1.23","pat10Port":3333,"status":"0001...","memory":"..."}.
 */
package stubs.meter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInMeter {
    // What the meter is; null values are left out of its frames.
    private String model, serial, firmware, battery, chargingError, meterState, displayError, mainError, frequency;
    private String printer, wifi = "127.0.0.1", lan = "---", bluetooth = "---";
    private final JsonArray configuration = new JsonArray();
    private final Map<String, String> readings = new LinkedHashMap<>();
    private final Map<String, JsonElement> jsonReadings = new LinkedHashMap<>(), statusFields = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> procedures = new LinkedHashMap<>();
    private JsonObject settings = new JsonObject(), meterSettings = new JsonObject();
    private String verdict;
    private int steps = 2;

    // What it received.
    private final List<String> commands = new ArrayList<>(), labels = new ArrayList<>(), photos = new ArrayList<>();

    // The measurement run.
    private JsonObject start;
    private JsonArray runList = new JsonArray();
    private int runIndex, progress;
    private String machine = "Monitoring", step = "DefaultMeterState", results;
    private JsonArray offers = new JsonArray();
    private JsonArray measured = new JsonArray();

    private final List<WebSocketServer> servers = new ArrayList<>();
    private DatagramSocket udp;

    public synchronized StandInMeter model(String v) { model = v; return this; }
    public synchronized StandInMeter serial(String v) { serial = v; return this; }
    public synchronized StandInMeter firmware(String v) { firmware = v; return this; }
    public synchronized StandInMeter battery(String v) { battery = v; return this; }
    public synchronized StandInMeter chargingError(String v) { chargingError = v; return this; }
    public synchronized StandInMeter meterState(String v) { meterState = v; return this; }
    public synchronized StandInMeter displayError(String v) { displayError = v; return this; }
    public synchronized StandInMeter mainError(String v) { mainError = v; return this; }
    public synchronized StandInMeter frequency(String v) { frequency = v; return this; }
    /** The printer attached to the meter, as AvailablePrinters names it. */
    public synchronized StandInMeter printer(String v) { printer = v; return this; }
    /** The addresses the discovery XML gives ("---" means absent). */
    public synchronized StandInMeter addresses(String wifi, String lan, String bluetooth) { this.wifi = wifi; this.lan = lan; this.bluetooth = bluetooth; return this; }
    /** One MeterConfiguration entry per call, as JSON text. */
    public synchronized StandInMeter configuration(String entry) { configuration.add(JsonParser.parseString(entry)); return this; }
    /** A value the meter reads in its next measurements, e.g. ("rpe", "0.12 Ω"), ("P", "100 W"). */
    public synchronized StandInMeter reading(String key, String value) { readings.put(key, value); return this; }
    /** A reading whose value is JSON text (an array or object), e.g. ("measureStep", "[{...}]"). */
    public synchronized StandInMeter readingJson(String key, String json) { jsonReadings.put(key, JsonParser.parseString(json)); return this; }
    /** A field the Status frames carry while measuring, as JSON text, e.g. ("measuredMeasurementStep", "{...}"). */
    public synchronized StandInMeter statusField(String key, String json) { statusFields.put(key, JsonParser.parseString(json)); return this; }
    /** Pass, Fail, Interrupted...: replaces the meter's own verdict; null gives it back. */
    public synchronized StandInMeter verdict(String v) { verdict = v; return this; }
    /** How many waitForEndOfMeasurement frames a run takes. */
    public synchronized StandInMeter steps(int v) { steps = v; return this; }
    /** A stored auto procedure of kind "Fabrical" or "Customer" (ShortName, Name, TestsList...). */
    public synchronized StandInMeter procedure(String kind, String json) {
        procedures.computeIfAbsent(kind, k -> new ArrayList<>()).add(JsonParser.parseString(json).getAsJsonObject());
        return this;
    }
    /** The settings element port 3002 returns for source settingsDB. */
    public synchronized StandInMeter settings(String json) { settings = JsonParser.parseString(json).getAsJsonObject(); return this; }
    /** The result of the MeterSettings command (autozero200mA, autozero25A...). */
    public synchronized StandInMeter meterSettings(String json) { meterSettings = JsonParser.parseString(json).getAsJsonObject(); return this; }

    public synchronized List<String> commands() { return new ArrayList<>(commands); }
    public synchronized List<String> labels() { return new ArrayList<>(labels); }
    public synchronized List<String> photos() { return new ArrayList<>(photos); }

    /** Starts the WebSocket servers and the UDP responder on all of this machine's addresses. */
    public StandInMeter start() throws Exception {
        for (int port : new int[] {3001, 3002, 3004, 9191}) {
            WebSocketServer server = new Server(port);
            server.setReuseAddr(true);
            server.start();
            servers.add(server);
        }
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(9696));
        Thread t = new Thread(this::answerBroadcasts, "stand-in meter udp");
        t.setDaemon(true);
        t.start();
        return this;
    }

    /** Closes every connection and port, as a meter switched off. */
    public void stop() throws InterruptedException {
        for (WebSocketServer server : servers) server.stop(1000);
        servers.clear();
        if (udp != null) udp.close();
    }

    private void answerBroadcasts() {
        byte[] buffer = new byte[1000];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                if (!new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8).contains("\"BROADCAST\"")) continue;
                byte[] xml;
                synchronized (this) {
                    xml = ("<Meter><meterName value=\"" + model + "\"/><meterSerialNumber value=\"" + serial
                            + "\"/><bluetooth value=\"" + bluetooth + "\"/><wifi value=\"" + wifi
                            + "\"/><lan value=\"" + lan + "\"/></Meter>").getBytes(StandardCharsets.UTF_8);
                }
                udp.send(new DatagramPacket(xml, xml.length, packet.getAddress(), 4646));
            } catch (Exception e) {
                // closed by stop()
            }
        }
    }

    private class Server extends WebSocketServer {
        Server(int port) { super(new InetSocketAddress(port)); }
        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
        @Override public void onError(WebSocket conn, Exception ex) { }
        @Override public void onStart() { }
        @Override public void onMessage(WebSocket conn, String message) { answer(conn, message); }
        @Override public void onMessage(WebSocket conn, ByteBuffer message) {
            byte[] bytes = new byte[message.remaining()];
            message.get(bytes);
            answer(conn, new String(bytes, StandardCharsets.UTF_8));
        }
        private void answer(WebSocket conn, String text) {
            JsonObject reply = reply(getPort(), JsonParser.parseString(text).getAsJsonObject());
            if (reply != null) conn.send(reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonObject reply(int port, JsonObject request) {
        if (port == 9191) { photos.add(request.toString()); return null; }
        String command = request.has("command") ? request.get("command").getAsString() : "";
        JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        JsonObject result = new JsonObject();
        JsonObject reply = new JsonObject();
        if (port == 3002) {
            String kind = data.has("autoProcedures") ? data.get("autoProcedures").getAsString() : "";
            if (command.equals("selectList")) {
                JsonArray list = new JsonArray();
                for (JsonObject p : procedures.getOrDefault(kind, List.of())) {
                    JsonObject item = new JsonObject();
                    item.add("ShortName", p.get("ShortName"));
                    item.add("Name", p.get("Name"));
                    list.add(item);
                }
                result.add("autoProcedures", list);
            } else if ("settingsDB".equals(string(request, "source"))) {
                result = settings.deepCopy();
            } else {
                for (JsonObject p : procedures.getOrDefault(kind, List.of()))
                    if (p.get("ShortName").getAsString().equals(string(data, "shortName"))) result = p.deepCopy();
            }
            reply.addProperty("command", command);
        } else if (port == 3004) {
            if (command.equals("PrintLabel")) {
                labels.add(data.toString());
                result.addProperty("printStatus", printer != null);
            } else if (printer != null) {
                result.addProperty("printer", printer);
            }
            reply.addProperty("command", command);
        } else {
            commands.add(request.toString());
            result = hardware(command, data);
            reply.addProperty("type", command);
        }
        reply.add("result", result);
        return reply;
    }

    private JsonObject hardware(String command, JsonObject data) {
        JsonObject result = new JsonObject();
        switch (command) {
            case "MeterInfo":
                put(result, "softwareVersion", model);
                put(result, "serialNumber", serial);
                put(result, "firmware", firmware);
                break;
            case "MeterConfiguration":
                result.add("Configuration", configuration.deepCopy());
                break;
            case "Status":
                return status();
            case "StartMeasurement":
                start = data;
                runList = data.has("measurements") ? data.getAsJsonArray("measurements") : new JsonArray();
                runIndex = 0;
                measured = new JsonArray();
                // The visual test the app sends is the procedure's first result; a failed one ends
                // the procedure before any measurement.
                if (data.has("visualTest")) measured.add(data.get("visualTest"));
                if (data.has("visualTest") && data.getAsJsonObject("visualTest").get("measureResults").toString().contains("\"Fail\"")) {
                    runIndex = -1;
                    machine = "Monitoring";
                } else begin();
                break;
            case "StartPreparedMeasurement":
                run();
                break;
            case "RepeatMeasurement":
                // A repeat replaces the step's result; a MultiBox repeat adds one.
                if (measured.size() > 0) measured.remove(measured.size() - 1);
            case "RepeatMeasurementWithMulitibox":
                if (data.has("measurements") && data.getAsJsonArray("measurements").size() > 0)
                    runList.set(runIndex, data.getAsJsonArray("measurements").get(0));
                run();
                break;
            case "PrepareNextConfiguration":
                runIndex++;
                begin();
                break;
            case "StartNextMeasurementAuto":
                runIndex++;
                run();
                break;
            case "AcceptHazard":
                if ("Hazard".equals(meterState)) meterState = null;
                break;
            case "StopMeasurement":
                if (step.equals("waitForEndOfMeasurement")) finish("Interrupted");
                break;
            case "Monitoring":
            case "EndAutoprocedure":
                machine = "Monitoring";
                step = "DefaultMeterState";
                offers = new JsonArray();
                break;
            case "Measurements":
                result.add("measurement", measured.deepCopy());
                JsonArray notMeasured = new JsonArray();
                for (int i = runIndex + 1; i < runList.size(); i++) notMeasured.add(runList.get(i));
                result.add("notMeasuredMeasurement", notMeasured);
                result.add("skippedMeasurement", new JsonArray());
                boolean pass = measured.size() > 0;
                for (JsonElement m : measured)
                    pass &= m.getAsJsonObject().getAsJsonArray("measureResults").toString().contains("\"Pass\"");
                result.addProperty("evaluate", pass ? "Pass" : "Fail");
                result.addProperty("dateOfMeasurement", System.currentTimeMillis() / 1000);
                break;
            case "MeterSettings":
                return meterSettings.deepCopy();
            default:
                break;
        }
        return result;
    }

    private JsonObject config() {
        return runIndex < runList.size() ? runList.get(runIndex).getAsJsonObject() : new JsonObject();
    }

    /** Runs the current configuration now, or prepares it and waits for the user. */
    private void begin() {
        if (start != null && start.has("doItAutomatically") && start.get("doItAutomatically").getAsBoolean()) {
            run();
            return;
        }
        machine = "Measurement";
        step = "waitForUserInteraction";
        results = "Empty";
        offers = new JsonArray();
        offers.add("StartPreparedMeasurement");
    }

    private void run() {
        machine = "Measurement";
        step = "waitForEndOfMeasurement";
        results = "InProgress";
        offers = new JsonArray();
        progress = 0;
    }

    private void finish(String verdict) {
        results = verdict;
        measured.add(measurement());
        offers = new JsonArray();
        boolean auto = runList.size() > 1 || start.has("multibox");
        if (!auto) {
            step = "endOfMeasurement";
            return;
        }
        step = "waitForUserInteraction";
        offers.add("RepeatMeasurement");
        if (start.has("multibox") && start.get("multibox").getAsBoolean()) offers.add("RepeatMeasurementWithMulitibox");
        offers.add(runIndex < runList.size() - 1 ? "PrepareNextConfiguration" : "EndAutoprocedure");
    }

    private JsonObject status() {
        if (step.equals("waitForEndOfMeasurement") && ++progress > steps) finish(verdict != null ? verdict : judge());
        JsonObject s = new JsonObject();
        s.addProperty("status", machine);
        put(s, "meterState", meterState);
        put(s, "displayError", displayError);
        put(s, "mainError", mainError);
        put(s, "batteryStatus", battery);
        put(s, "chargingError", chargingError);
        put(s, "frequency", frequency);
        s.add("flags", new JsonArray());
        s.addProperty("machineResult", step);
        s.add("posibleResponse", offers.deepCopy());
        s.addProperty("timeToStartMeasurement", 0);
        if (machine.equals("Measurement")) {
            s.add("measurementConfiguration", config().deepCopy());
            s.addProperty("procedureCount", runList.size());
            s.addProperty("procedureIndex", runIndex + 1);
            s.add("measurement", measurement());
            statusFields.forEach((k, v) -> s.add(k, v.deepCopy()));
        }
        return s;
    }

    private JsonObject measurement() {
        JsonObject c = config();
        JsonObject m = new JsonObject();
        m.add("measureType", c.get("measureType"));
        if (c.has("flags")) m.add("measureFlags", c.get("flags"));
        // The app reads a measurement's own flags (Rpe10A, Riso500V, RCD steps...) with its global
        // ones under measureGlobalFlags.
        JsonArray all = new JsonArray();
        if (c.has("flags")) all.addAll(c.getAsJsonArray("flags"));
        if (c.has("globalFlags")) all.addAll(c.getAsJsonArray("globalFlags"));
        m.add("measureGlobalFlags", all);
        if (c.has("upperLimit")) m.add("measureLimitUp", c.get("upperLimit"));
        if (c.has("lowerLimit")) m.add("measureLimitDown", c.get("lowerLimit"));
        m.addProperty("measureTime", Math.min(progress, steps));
        m.addProperty("measureTimeTotal", c.has("time") ? c.get("time").getAsString() : "65535");
        JsonArray r = new JsonArray();
        r.add(results);
        m.add("measureResults", r);
        if (!step.equals("waitForUserInteraction") || !results.equals("Empty")) {
            readings.forEach(m::addProperty);
            jsonReadings.forEach((k, v) -> m.add(k, v.deepCopy()));
        }
        return m;
    }

    /** The meter's verdict on its reading for this measurement type against the limit the app sent. */
    private String judge() {
        JsonObject c = config();
        String value = c.has("measureType") ? readings.get(c.get("measureType").getAsString()) : null;
        if (value == null) return "Empty";
        if (c.has("upperLimit")) return number(value) <= number(c.get("upperLimit").getAsString()) ? "Pass" : "Fail";
        if (c.has("lowerLimit")) return number(value) >= number(c.get("lowerLimit").getAsString()) ? "Pass" : "Fail";
        return "Pass";
    }

    private static final Pattern NUMBER = Pattern.compile("([0-9]+(?:[.,][0-9]+)?)\\s*([kMmµu]?)");

    private static double number(String text) {
        Matcher m = NUMBER.matcher(text);
        if (!m.find()) return Double.NaN;
        double v = Double.parseDouble(m.group(1).replace(',', '.'));
        switch (m.group(2)) {
            case "k": return v * 1e3;
            case "M": return v * 1e6;
            case "m": return v * 1e-3;
            case "µ": case "u": return v * 1e-6;
            default: return v;
        }
    }

    private static void put(JsonObject o, String key, String value) { if (value != null) o.addProperty(key, value); }

    private static String string(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : ""; }

    /** Runs the meter on its own; see the class comment for its argument. Stops with the process. */
    public static void main(String[] args) throws Exception {
        String text = args.length == 0 ? "{}" : args[0].trim().startsWith("{") ? args[0] : Files.readString(Path.of(args[0]));
        JsonObject o = JsonParser.parseString(text).getAsJsonObject();
        StandInMeter meter = new StandInMeter().model(s(o, "model")).serial(s(o, "serial")).firmware(s(o, "firmware"))
                .battery(s(o, "battery")).chargingError(s(o, "chargingError")).meterState(s(o, "meterState"))
                .displayError(s(o, "displayError")).mainError(s(o, "mainError")).frequency(s(o, "frequency"))
                .printer(s(o, "printer"));
        if (o.has("configuration")) for (JsonElement e : o.getAsJsonArray("configuration")) meter.configuration(e.toString());
        if (o.has("readings")) for (String k : o.getAsJsonObject("readings").keySet()) meter.reading(k, o.getAsJsonObject("readings").get(k).getAsString());
        if (o.has("procedures")) for (String kind : o.getAsJsonObject("procedures").keySet())
            for (JsonElement e : o.getAsJsonObject("procedures").getAsJsonArray(kind)) meter.procedure(kind, e.toString());
        if (o.has("settings")) meter.settings(o.get("settings").toString());
        if (o.has("meterSettings")) meter.meterSettings(o.get("meterSettings").toString());
        if (o.has("verdict")) meter.verdict(s(o, "verdict"));
        if (o.has("steps")) meter.steps(o.get("steps").getAsInt());
        if (o.has("wifi")) meter.addresses(s(o, "wifi"), o.has("lan") ? s(o, "lan") : "---", o.has("bluetooth") ? s(o, "bluetooth") : "---");
        meter.start();
        System.out.println("stand-in PAT-8x meter on 3001, 3002, 3004, 9191 and UDP 9696");
        if (o.has("identity")) {
            StandInPat10 pat10 = new StandInPat10().identity(s(o, "identity"))
                    .status(StandInPat10.hex(o.has("status") ? s(o, "status") : ""))
                    .memory(StandInPat10.hex(o.has("memory") ? s(o, "memory") : ""))
                    .start(o.has("pat10Port") ? o.get("pat10Port").getAsInt() : 333);
            System.out.println("stand-in PAT-2/10 meter on TCP " + pat10.port());
        }
        Thread.currentThread().join();
    }

    private static String s(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsString() : null; }
}
