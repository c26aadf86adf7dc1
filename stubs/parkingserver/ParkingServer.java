// Stand-in for the parking server (a server that can't be had here): a small HTTP server on the
// loopback address that answers every path TrackRequestHelperImpl calls, from the location in
// seed.json beside it and from what the calls change, kept in memory while it runs. Replies are
// {"status", "message", "data"}; refusals come as HTTP 4xx with status false and the reason as
// message. Start it alone (port 8080) with: mvn -q compile exec:java -Dexec.mainClass=parkingserver.ParkingServer
package parkingserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ParkingServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    private final ObjectNode location;
    private final List<Stay> stays = new ArrayList<>();
    private final ArrayNode received = MAPPER.createArrayNode();
    /**
     * Milliseconds added to the system clock by advanceMinutes; now() takes every in and out time,
     * and so every price, from it.
     */
    private long clockOffset;
    private int nextReference = 1000;

    /**
     * One vehicle's stay: opened by an entry, closed by an exit.
     */
    static class Stay {
        String reference;
        String nfcNumber;
        String lvID;
        String operator = "";
        long in;
        Long out;
        double price;
        String device;
    }

    private ParkingServer(int port, String seed) throws IOException {
        try (InputStream in = ParkingServer.class.getResourceAsStream(seed)) {
            location = (ObjectNode) MAPPER.readTree(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /**
     * Starts a server on the loopback port given (0: a free one), seeded from seed.json.
     */
    public static ParkingServer start(int port) throws IOException {
        return start(port, "seed.json");
    }

    /**
     * Starts a server seeded from the resource given, beside this class on the class path.
     */
    public static ParkingServer start(int port, String seed) throws IOException {
        ParkingServer parkingServer = new ParkingServer(port, seed);
        parkingServer.server.start();
        return parkingServer;
    }

    public static void main(String[] args) throws IOException {
        ParkingServer parkingServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Parking server stand-in on " + parkingServer.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Moves the server's clock, as time passing between an entry and an exit.
     */
    public synchronized void advanceMinutes(long minutes) {
        clockOffset += minutes * 60000L;
    }

    /**
     * What sync and update_charges have received, newest last.
     */
    public synchronized ArrayNode getReceived() {
        return received.deepCopy();
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        // Query parameters are read first and the form body second, so a key sent in both takes
        // the body's value.
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        ObjectNode reply = MAPPER.createObjectNode();
        try {
            JsonNode data;
            synchronized (this) {
                // Only the last path segment names the call, so any path prefix is accepted; the
                // call runs under the server's lock, which advanceMinutes and getReceived take
                // too.
                data = handle(path.substring(path.lastIndexOf('/') + 1), params);
            }
            reply.put("status", true);
            reply.put("message", "Success");
            reply.set("data", data);
        } catch (Refusal refusal) {
            status = refusal.status;
            reply.put("status", false);
            reply.put("message", refusal.getMessage());
            reply.put("data", "");
        }
        byte[] body = MAPPER.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonNode handle(String call, Map<String, String> p) throws Refusal {
        switch (call) {
            case "get_nfc_cards":
                return offlineBundle(p);
            case "operatorLogin":
                return operatorLogin(p);
            case "check_devices":
                checkLocation(p.get("location"));
                ObjectNode device = MAPPER.createObjectNode();
                device.put("device_id", p.get("device_id"));
                device.put("device_type", p.get("device_type"));
                return device;
            case "getVehicleType":
                return vehicleTypes(p);
            case "getAvailability":
                checkLocation(p.get("location"));
                return availability();
            case "getVehicleArrival":
                checkLocation(p.get("location"));
                return arrivals();
            case "vehicleIn":
                entry(p, true);
                return MAPPER.getNodeFactory().booleanNode(true);
            case "trackVehicle":
                return entry(p, false);
            case "vehicleInOut":
                // This call names the location by device_id; a card with an open stay exits with
                // the type sent as location, otherwise it enters.
                checkLocation(p.get("device_id"));
                Stay open = openStay(card(p.get("nfc_number")));
                return open == null ? entry(p, true) : exit(p, open, p.get("location"));
            case "vehicleOut":
                // Without nfc_number the exit is taken as a lost card.
                if (!p.containsKey("nfc_number")) {
                    return lostCardExit(p);
                }
                checkLocation(p.get("location"));
                return exit(p, requireOpenStay(p.get("nfc_number")), p.get("vehicle"));
            case "trackVehicleOut":
                checkLocation(p.get("location"));
                return exit(p, requireOpenStay(p.get("nfc_number")), p.get("vehicle"));
            case "trackVehicleM3":
                checkLocation(p.get("location"));
                Stay stay = requireOpenStay(p.get("nfc_number"));
                // The exit keeps the type the stay entered with.
                return exit(p, stay, stay.lvID);
            case "changeVehicle":
                return changeVehicle(p);
            case "get_last_bill":
                return lastBill(p);
            case "get_card_history":
                checkLocation(p.get("location"));
                return cardHistory();
            case "get_fine_time":
                checkLocation(p.get("location"));
                return fineDetails();
            case "get_owner_details":
                checkLocation(p.get("location"));
                return ownerDetails(findCard("nfcRef", p.get("nfc"), null));
            case "check_owner_details":
                checkLocation(p.get("location"));
                return ownerDetails(findCard("ownerNic", p.get("card"), p.get("type")));
            case "get_company_vehicle_id":
                return location.get("company_vehicle_id");
            case "get_lost_vehicle_id":
                return location.get("lost_vehicle_id");
            case "get_lost_vehicle_price":
                return location.get("lost_price");
            case "get_advertisements":
                checkLocation(p.get("location"));
                return location.get("advertisements");
            case "get_vehicle_In":
                checkLocation(p.get("location"));
                return vehiclesIn();
            case "get_all_reservation":
                checkLocation(p.get("location"));
                return location.get("reservations");
            case "vehicle_arrival":
                return vehicleArrival(p);
            case "live_location":
            case "insert_offline_data":
            case "update_charges":
                return store(call, p);
            default:
                throw new Refusal(404, "Unknown request " + call);
        }
    }

    // The location and its parts

    private void checkLocation(String id) throws Refusal {
        if (!location.get("id").asText().equals(id)) {
            throw new Refusal(404, "Unknown location");
        }
    }

    private ObjectNode vehicleType(String lvID) throws Refusal {
        for (JsonNode type : location.get("vehicle_types")) {
            if (type.get("lvID").asText().equals(lvID)) {
                return (ObjectNode) type;
            }
        }
        throw new Refusal(404, "Unknown vehicle type");
    }

    /**
     * The card by its number, as the reader gives it: spaces and the status word 90 00 after the
     * UID are not part of the number.
     */
    private ObjectNode card(String number) throws Refusal {
        String uid = number == null ? "" : number.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
        for (JsonNode card : location.get("cards")) {
            String cardNumber = card.get("nfcNumber").asText();
            // Example: "04 a1 b2 c3 90 00" becomes "04A1B2C39000", which matches a card stored as
            // "04A1B2C3" by the second test.
            if (uid.equals(cardNumber) || uid.equals(cardNumber + "9000")) {
                return (ObjectNode) card;
            }
        }
        throw new Refusal(404, "Invalid Card");
    }

    private ObjectNode findCard(String ownerField, String value, String ownerType) throws Refusal {
        for (JsonNode card : location.get("cards")) {
            JsonNode owner = ownerField.equals("nfcRef") ? card : card.get("owner");
            if (owner.get(ownerField).asText().equalsIgnoreCase(value)
                    && (ownerType == null || card.get("ownerType").asText().equals(ownerType))) {
                return (ObjectNode) card;
            }
        }
        throw new Refusal(404, "Owner not found");
    }

    private String operatorName(String loID) {
        for (JsonNode operator : location.get("operators")) {
            if (operator.get("loID").asText().equals(loID)) {
                return operator.get("loName").asText();
            }
        }
        return "";
    }

    // Replies

    private JsonNode offlineBundle(Map<String, String> p) throws Refusal {
        checkLocation(p.get("location"));
        ObjectNode offline = MAPPER.createObjectNode();
        ObjectNode details = offline.putObject("details");
        details.put("name", location.get("name").asText());
        details.put("hotline", location.get("hotline").asText());
        offline.set("delay_time", location.get("delay_time"));
        ArrayNode prices = offline.putArray("price");
        for (JsonNode type : location.get("vehicle_types")) {
            ObjectNode price = prices.addObject();
            for (String field : new String[]{"ppID", "lvID", "ppInit", "ppInitPrice", "ppAdditional", "ppAdPrice"}) {
                price.set(field, type.get(field));
            }
            price.put("lID", location.get("id").asInt());
        }
        offline.set("operators", location.get("operators"));
        offline.put("device", location.get("device").asText());
        ArrayNode cards = offline.putArray("cards");
        for (JsonNode card : location.get("cards")) {
            ObjectNode nfcCard = cards.addObject();
            for (String field : new String[]{"nfcID", "nctID", "nfcRef", "nfcNumber", "nccID", "ncExpire", "isActive", "nccName"}) {
                nfcCard.set(field, card.get(field));
            }
            nfcCard.put("lID", location.get("id").asInt());
        }
        ArrayNode fines = offline.putArray("fine_time");
        for (JsonNode fine : location.get("fines")) {
            fines.add(((ObjectNode) fine.deepCopy()).put("lID", location.get("id").asInt()));
        }
        return offline;
    }

    private JsonNode operatorLogin(Map<String, String> p) throws Refusal {
        checkLocation(p.get("location"));
        // Operators' loPin holds the Base64 of the PIN's UTF-8 bytes; a missing pin is encoded as
        // the text "null".
        String pin = Base64.getEncoder().encodeToString(String.valueOf(p.get("pin")).getBytes(StandardCharsets.UTF_8));
        for (JsonNode operator : location.get("operators")) {
            if (operator.get("loPin").asText().equals(pin)) {
                ObjectNode found = MAPPER.createObjectNode();
                found.put("loID", operator.get("loID").asText());
                found.put("loName", operator.get("loName").asText());
                return found;
            }
        }
        throw new Refusal(401, "Invalid PIN");
    }

    private JsonNode vehicleTypes(Map<String, String> p) throws Refusal {
        checkLocation(p.get("location"));
        ObjectNode list = MAPPER.createObjectNode();
        list.put("location", location.get("name").asText());
        ArrayNode types = list.putArray("vehicle_types");
        for (JsonNode type : location.get("vehicle_types")) {
            ObjectNode vehicleType = types.addObject();
            for (String field : new String[]{"lvID", "vehicle", "lvType", "lvImage", "lvSelected"}) {
                vehicleType.set(field, type.get(field));
            }
            vehicleType.put("lID", location.get("id").asText());
        }
        return list;
    }

    /**
     * The open stays per vehicle type ("Parked ..."), and the reservations still to arrive.
     */
    private JsonNode availability() {
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode type : location.get("vehicle_types")) {
            int count = 0;
            for (Stay stay : stays) {
                if (stay.out == null && stay.lvID.equals(type.get("lvID").asText())) {
                    count++;
                }
            }
            list.addObject().put("availability", "Parked " + type.get("vehicle").asText()).put("count", count);
        }
        int reserved = 0;
        for (JsonNode reservation : location.get("reservations")) {
            if (reservation.get("status").asText().equals("0")) {
                reserved++;
            }
        }
        list.addObject().put("availability", "Reservation").put("count", reserved);
        return list;
    }

    private JsonNode arrivals() {
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode entry : availability()) {
            if (entry.get("availability").asText().startsWith("Parked")) {
                // substring(7) drops the seven characters of "Parked ", so "Parked Car" becomes
                // "Car".
                list.addObject().put("vehicle", entry.get("availability").asText().substring(7)).put("count", entry.get("count").asInt());
            }
        }
        return list;
    }

    private Stay openStay(ObjectNode card) {
        for (Stay stay : stays) {
            if (stay.out == null && stay.nfcNumber.equals(card.get("nfcNumber").asText())) {
                return stay;
            }
        }
        return null;
    }

    private Stay requireOpenStay(String number) throws Refusal {
        Stay stay = openStay(card(number));
        if (stay == null) {
            throw new Refusal(409, "Card already out");
        }
        return stay;
    }

    /**
     * vehicleIn and vehicleInOut send the location as device_id and the vehicle type as location;
     * trackVehicle sends the location as location and no type (the card's first vehicle's type).
     */
    private JsonNode entry(Map<String, String> p, boolean crosswise) throws Refusal {
        checkLocation(crosswise ? p.get("device_id") : p.get("location"));
        ObjectNode card = card(p.get("nfc_number"));
        if (openStay(card) != null) {
            throw new Refusal(409, "Card already in");
        }
        Stay stay = new Stay();
        // References count up from REF1000 across entries and lost-card exits alike.
        stay.reference = "REF" + nextReference++;
        stay.nfcNumber = card.get("nfcNumber").asText();
        stay.lvID = crosswise ? p.get("location") : card.get("vehicles").get(0).get("vtID").asText();
        // Refuses an unknown type with 404 before the stay is added.
        vehicleType(stay.lvID);
        stay.in = now();
        stay.operator = operatorName(p.get("operator"));
        stay.device = crosswise ? "" : p.get("device_id");
        stays.add(stay);
        return receipt(stay);
    }

    private JsonNode exit(Map<String, String> p, Stay stay, String lvID) throws Refusal {
        ObjectNode type = vehicleType(lvID);
        // The exit takes the type given here, which may differ from the entry's, and prices the
        // whole stay by it.
        stay.lvID = lvID;
        stay.out = now();
        stay.price = price(type, stay.out - stay.in);
        // Without an operator the operator and device set at entry stay, so get_last_bill finds
        // the stay under that device.
        if (p.containsKey("operator")) {
            stay.operator = operatorName(p.get("operator"));
            stay.device = p.get("device_id");
        }
        return receipt(stay);
    }

    private JsonNode lostCardExit(Map<String, String> p) throws Refusal {
        checkLocation(p.get("location"));
        Stay stay = new Stay();
        stay.reference = "REF" + nextReference++;
        stay.nfcNumber = "";
        stay.lvID = p.get("vehicle");
        stay.in = now();
        stay.out = stay.in;
        // A lost card is billed the type's initial price plus lost_price, with zero duration.
        stay.price = vehicleType(stay.lvID).get("ppInitPrice").asDouble() + location.get("lost_price").asDouble();
        stay.operator = operatorName(p.get("operator"));
        stay.device = p.get("device_id");
        stays.add(stay);
        return receipt(stay);
    }

    private JsonNode changeVehicle(Map<String, String> p) throws Refusal {
        checkLocation(p.get("location"));
        for (Stay stay : stays) {
            if (stay.reference.equals(p.get("reference"))) {
                ObjectNode type = vehicleType(p.get("vehicle"));
                stay.lvID = p.get("vehicle");
                long end = stay.out != null ? stay.out : now();
                stay.price = price(type, end - stay.in);
                return receipt(stay);
            }
        }
        throw new Refusal(404, "Unknown reference");
    }

    /**
     * The price rule of a vehicle type: the initial price covers the first ppInit hours, each
     * started block of ppAdditional hours after them costs ppAdPrice.
     */
    static double price(JsonNode type, long millis) {
        // Worked example: ppInit 1, ppInitPrice 100, ppAdditional 1, ppAdPrice 50 and 150 minutes
        // give 100 plus ceil(90/60)=2 blocks of 50, that is 200; 60 minutes or less gives 100.
        // Seconds are dropped and a negative span counts as zero.
        long minutes = Math.max(0, millis / 60000L);
        double initMinutes = type.get("ppInit").asDouble() * 60;
        double price = type.get("ppInitPrice").asDouble();
        if (minutes > initMinutes) {
            price += Math.ceil((minutes - initMinutes) / (type.get("ppAdditional").asDouble() * 60)) * type.get("ppAdPrice").asDouble();
        }
        return price;
    }

    private ObjectNode receipt(Stay stay) throws Refusal {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.ROOT);
        ObjectNode receipt = MAPPER.createObjectNode();
        receipt.put("reference", stay.reference);
        receipt.put("vehicle_type", vehicleType(stay.lvID).get("vehicle").asText());
        receipt.put("in_date", date.format(new Date(stay.in)));
        receipt.put("in_time", time.format(new Date(stay.in)));
        if (stay.out != null) {
            receipt.put("out_date", date.format(new Date(stay.out)));
            receipt.put("out_time", time.format(new Date(stay.out)));
            receipt.put("duration", ((stay.out - stay.in) / 60000L) + " min");
            receipt.put("price", String.format(Locale.ROOT, "%.2f", stay.price));
        }
        receipt.put("operator", stay.operator);
        receipt.set("vehicleAvailabilities", availability());
        return receipt;
    }

    private JsonNode lastBill(Map<String, String> p) throws Refusal {
        checkLocation(p.get("location"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        ArrayNode bills = MAPPER.createArrayNode();
        // Walks from the newest stay and stops at the first closed one of the asking device; lcID
        // is its 1-based place in the list.
        for (int i = stays.size() - 1; i >= 0 && bills.size() == 0; i--) {
            Stay stay = stays.get(i);
            if (stay.out != null && String.valueOf(p.get("device_id")).equals(stay.device)) {
                ObjectNode bill = bills.addObject();
                bill.put("lcID", String.valueOf(i + 1));
                bill.put("lID", location.get("id").asText());
                bill.put("nfcNumber", stay.nfcNumber);
                bill.put("lcIn", format.format(new Date(stay.in)));
                bill.put("lcOut", format.format(new Date(stay.out)));
                bill.put("lvID", stay.lvID);
                bill.put("lcPrice", String.format(Locale.ROOT, "%.2f", stay.price));
                bill.put("lcReference", stay.reference);
                bill.put("loID", "");
                bill.put("lcStatus", "1");
                bill.put("ldID", stay.device);
            }
        }
        return bills;
    }

    private JsonNode cardHistory() {
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode card : location.get("cards")) {
            list.addObject().put("cardOwner", card.get("owner").get("cardOwner").asText())
                    .put("companyName", card.get("nccName").asText())
                    .put("nfcRef", card.get("nfcRef").asText());
        }
        return list;
    }

    private JsonNode fineDetails() {
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode fine : location.get("fines")) {
            ObjectNode details = list.addObject();
            for (String field : new String[]{"ftID", "ftFrom", "ftTo", "ftPrice", "ftGraceTime", "nctID", "nctType"}) {
                details.put(field, fine.get(field).asText());
            }
            details.put("lID", location.get("id").asText());
        }
        return list;
    }

    private JsonNode ownerDetails(ObjectNode card) {
        ObjectNode main = MAPPER.createObjectNode();
        ObjectNode owner = ((ObjectNode) card.get("owner").deepCopy())
                .put("nfcRef", card.get("nfcRef").asText()).put("nfcNumber", card.get("nfcNumber").asText());
        main.putArray("ownerDetails").add(owner);
        ArrayNode vehicles = main.putArray("vehicleDetails");
        for (JsonNode vehicle : card.get("vehicles")) {
            vehicles.add(((ObjectNode) vehicle.deepCopy()).put("codID", owner.get("codID").asText()));
        }
        return main;
    }

    private JsonNode vehiclesIn() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        ArrayNode list = MAPPER.createArrayNode();
        for (Stay stay : stays) {
            if (stay.out == null) {
                list.addObject().put("nfcNumber", stay.nfcNumber).put("in_time", format.format(new Date(stay.in)));
            }
        }
        return list;
    }

    private JsonNode vehicleArrival(Map<String, String> p) throws Refusal {
        checkLocation(p.get("location"));
        for (JsonNode reservation : location.get("reservations")) {
            if (reservation.get("digit").asText().equals(p.get("digit"))) {
                ((ObjectNode) reservation).put("status", "1");
                return reservation;
            }
        }
        throw new Refusal(404, "Reservation not found");
    }

    /**
     * Keeps what a sync, a charge update or a live location sends.
     */
    private JsonNode store(String call, Map<String, String> p) throws Refusal {
        ObjectNode entry = received.addObject();
        entry.put("call", call);
        try {
            // A json parameter is kept parsed; otherwise all parameters are kept as one object.
            entry.set("json", p.containsKey("json") ? MAPPER.readTree(p.get("json")) : MAPPER.valueToTree(p));
        } catch (IOException e) {
            throw new Refusal(400, "Invalid JSON");
        }
        return MAPPER.getNodeFactory().booleanNode(true);
    }

    // HTTP

    private static void parse(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            // A pair without '=' becomes its key with an empty value.
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
