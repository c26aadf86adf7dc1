/*
 * Sends every parking and NFC card operation of the app to one remote host: vehicle entry and
 * exit, card and owner lookups, device checks, operator login, location reports, offline sync and
 * charge updates. Each method builds either a form-parameter map or a query string, picks a
 * response factory that matches the expected reply, and passes both to the shared APIHelper
 * instance, which does the sending. The only shared state it reads is the logged-in operator from
 * the UserSessionManager singleton, and it never writes to it. Calls need no set order, but the
 * ones that attach an operator send an empty operator value when no one is logged in.
 */
package com.jalrilia.nfc_h.api.request.helper.impl;

import android.text.TextUtils;

import com.android.volley.Request;
import com.jalrilia.nfc_h.api.APIHelper;
import com.jalrilia.nfc_h.api.request.helper.TrackRequestHelper;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorAdvertisementListResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorBooleanResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorCardHistoryResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorCheckDeviceResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorFineDetailsResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorGetLastBillResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorGetReservationResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorInCardListResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorIntegerResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorOfflineResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorOperatorLoginResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorOwnerDeailsResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorVehicleArrivalResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorVehicleAvailabilityResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorVehicleCountResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorVehicleInOutOnlineResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorVehicleOutLostCardResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorVehicleOutResponseFactory;
import com.jalrilia.nfc_h.api.response.factory.impl.AncestorVehicleTypesResponseFactory;
import com.jalrilia.nfc_h.modal.Operator;
import com.jalrilia.nfc_h.modal.Sync;
import com.jalrilia.nfc_h.modal.db.Charge;
import com.jalrilia.nfc_h.util.JsonService;
import com.jalrilia.nfc_h.util.UserSessionManager;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Builds and sends every request for this screen flow. Each call returns as soon as the request is
 * handed to APIHelper, and the result arrives through responseListener. Calls that send a
 * parameter map use POST; calls that put their data in the query string use GET with an empty map.
 */
public class TrackRequestHelperImpl implements TrackRequestHelper {


    /**
     * Records a vehicle leaving with a card. The licence argument travels as device_id and type as
     * vehicle. The reply is parsed by the vehicle-out factory, which three other exit and tracking
     * calls below also use.
     */
    @Override
    public void vehicleOut(String type, String licence, String card, String location, APIHelper.PostManResponseListener responseListener)
    {
        Map<String, String> params = new HashMap<>();
        // Starts empty so that the operator key is always present in the form, even with no
        // session; for example, a null operator or an operator whose LoID is "" both send
        // operator="".
        String operator_id = "";
        Operator operator = UserSessionManager.getInstance().getOperator();
        // Both checks are needed: a null operator would throw on getLoID, and TextUtils.isEmpty
        // also treats a null LoID as empty, so neither case replaces the default.
        if (operator != null && !TextUtils.isEmpty(operator.getLoID())) {
            operator_id = operator.getLoID();
        }
        params.put("device_id", licence);
        params.put("location", location);
        params.put("nfc_number", card);
        params.put("vehicle", type);
        params.put("operator", operator_id);

        // Uses the same endpoint as vehicleOutLostCard; the two requests differ only in whether
        // nfc_number is present and in which factory parses the reply.
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/vehicleOut");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorVehicleOutResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Lost-card exit: builds the same form as vehicleOut but leaves out nfc_number entirely, so
     * the key is absent rather than sent empty.
     */
    @Override
    public void vehicleOutLostCard(String type, String licence, String location, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        String operator_id = "";
        Operator operator = UserSessionManager.getInstance().getOperator();
        if (operator != null && !TextUtils.isEmpty(operator.getLoID())) {
            operator_id = operator.getLoID();
        }
        params.put("device_id", licence);
        params.put("location", location);
        params.put("vehicle", type);
        params.put("operator", operator_id);

        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/vehicleOut");
        // The lost-card factory is used here instead of the plain vehicle-out one, so callers
        // receive a different response type even though the URL matches vehicleOut.
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorVehicleOutLostCardResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Sends no operator. Note the mapping as written: the location argument fills device_id, the
     * vehicle argument fills location, and card fills nfc_number.
     */
    @Override
    public void vehicleInOutOnline(String location, String card, String vehicle, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();

        params.put("device_id", location);
        params.put("location", vehicle);
        params.put("nfc_number", card);

        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/vehicleInOut");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorVehicleInOutOnlineResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Builds the same five-field form as vehicleOut, including the operator fallback, but posts it
     * to the trackVehicleOut endpoint and parses it with the same factory.
     */
    @Override
    public void trackVehicleOut(String type, String licence, String card, String location, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        String operator_id = "";
        Operator operator = UserSessionManager.getInstance().getOperator();
        if (operator != null && !TextUtils.isEmpty(operator.getLoID())) {
            operator_id = operator.getLoID();
        }
        params.put("device_id", licence);
        params.put("location", location);
        params.put("nfc_number", card);
        params.put("vehicle", type);
        params.put("operator", operator_id);

        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/trackVehicleOut");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorVehicleOutResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * GET request whose only input is location, appended directly after "location=" in the query
     * string; the empty map means no form body.
     */
    @Override
    public void getVehicleTypes(String location, APIHelper.PostManResponseListener responseListener) {
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/getVehicleType?location=" + location);
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorVehicleTypesResponseFactory(), Request.Method.GET, url, new HashMap<>());
    }

    /**
     * Reservation history is fetched from the Api path rather than Nfc_mobile, and it has its own
     * reservation factory.
     */
    @Override
    public void getReserveHistory(String location, APIHelper.PostManResponseListener responseListener) {
        String url = "https://portal.lotservice.example".concat("/Api/get_all_reservation?location=" + location);
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorGetReservationResponseFactory(), Request.Method.GET, url, new HashMap<>());
    }

    /**
     * Despite the arrival name, the reply is parsed by the vehicle-count factory, not the arrival
     * factory used by vehicleArrival further down.
     */
    @Override
    public void getVehicleArrival(String location, APIHelper.PostManResponseListener responseListener) {
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/getVehicleArrival?location=" + location);
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorVehicleCountResponseFactory(), Request.Method.GET, url, new HashMap<>());
    }

    /**
     * Query-string lookup keyed only by location, parsed by the availability factory.
     */
    @Override
    public void getAvailability(String location, APIHelper.PostManResponseListener responseListener) {
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/getAvailability?location=" + location);
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorVehicleAvailabilityResponseFactory(), Request.Method.GET, url, new HashMap<>());
    }

    /**
     * Sends no operator, only the device and location, and parses the reply as the last bill.
     */
    @Override
    public void getLastBill(String licence, String location, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", licence);
        params.put("location", location);

        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/get_last_bill");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorGetLastBillResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Posts location as a form field rather than in the query string, unlike the GET lookups
     * above.
     */
    @Override
    public void getCardHistory(String location, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        params.put("location", location);

        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/get_card_history");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorCardHistoryResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Posts location to the fine-time endpoint and parses the reply as fine details.
     */
    @Override
    public void getFineDetails(String location, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        params.put("location", location);

        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/get_fine_time");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorFineDetailsResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Looks up an owner by card under the key nfc. checkOwnerDetails below uses the key card
     * instead, and also sends type.
     */
    @Override
    public void getOwnerDetails(String location, String nfc, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        params.put("location", location);
        params.put("nfc", nfc);

        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/get_owner_details");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorOwnerDeailsResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Shares the owner-details factory with getOwnerDetails, so both calls give the listener the
     * same response type from different endpoints.
     */
    @Override
    public void checkOwnerDetails(String location, String card, String type, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        params.put("location", location);
        params.put("card", card);
        params.put("type", type);

        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/check_owner_details");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorOwnerDeailsResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Same four-field form as getCardOut, with the operator fallback and no vehicle key. The two
     * methods differ only in endpoint: trackVehicle here, trackVehicleM3 there.
     */
    @Override
    public void getCardInOut(String licence, String card, String location, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        String operator_id = "";
        Operator operator = UserSessionManager.getInstance().getOperator();
        if (operator != null && !TextUtils.isEmpty(operator.getLoID())) {
            operator_id = operator.getLoID();
        }
        params.put("device_id", licence);
        params.put("location", location);
        params.put("nfc_number", card);
        params.put("operator", operator_id);

        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/trackVehicle");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorVehicleOutResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Identical to getCardInOut except for the URL, so any change to the form fields should likely
     * be made in both places.
     */
    @Override
    public void getCardOut(String licence, String card, String location, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        String operator_id = "";
        Operator operator = UserSessionManager.getInstance().getOperator();
        if (operator != null && !TextUtils.isEmpty(operator.getLoID())) {
            operator_id = operator.getLoID();
        }
        params.put("device_id", licence);
        params.put("location", location);
        params.put("nfc_number", card);
        params.put("operator", operator_id);

        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/trackVehicleM3");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorVehicleOutResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Sends the PIN as a plain form field along with location. The reply goes to the
     * operator-login factory, and this class never stores the resulting operator itself.
     */
    @Override
    public void operatorLogin(String location, String pin, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        params.put("location", location);
        params.put("pin", pin);
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/operatorLogin");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorOperatorLoginResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * The parameter names do not match the wire keys: aprxDist is sent as digit and aprxDuration
     * as vehicle, and the request goes to the Api path.
     */
    @Override
    public void vehicleArrival(String location, String aprxDist, String aprxDuration, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        params.put("location", location);
        params.put("digit", aprxDist);
        params.put("vehicle", aprxDuration);
        String url = "https://portal.lotservice.example".concat("/Api/vehicle_arrival");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorVehicleArrivalResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Of all the calls, only this one adds a reference field, filled from status. The category
     * argument fills location and id fills device_id, and the operator fallback applies as in
     * vehicleOut.
     */
    @Override
    public void changeVehicle(String id, String type, String category, String card, String status, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        String operator_id = "";
        Operator operator = UserSessionManager.getInstance().getOperator();
        if (operator != null && !TextUtils.isEmpty(operator.getLoID())) {
            operator_id = operator.getLoID();
        }

        params.put("device_id", id);
        params.put("location", category);
        params.put("nfc_number", card);
        params.put("vehicle", type);
        params.put("operator", operator_id);
        params.put("reference", status);

        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/changeVehicle");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorVehicleOutResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Posts to the vehicleIn endpoint. Its location argument becomes device_id and type becomes
     * location, and the reply is read only as a boolean.
     */
    @Override
    public void trackVehicle(String location, String card, String type, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", location);
        params.put("location", type);
        params.put("nfc_number", card);

        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/vehicleIn");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorBooleanResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Registers or checks a device by location, device_type and device_id, and parses the reply
     * with the check-device factory.
     */
    @Override
    public void checkDevice(String location, String type, String licence, APIHelper.PostManResponseListener responseListener) {
        Map<String, String> params = new HashMap<>();
        params.put("location", location);
        params.put("device_type", type);
        params.put("device_id", licence);

        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/check_devices");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorCheckDeviceResponseFactory(), Request.Method.POST, url, params);
    }

    @Override
    public void offlineData(String licence, String location, APIHelper.PostManResponseListener responseListener) {
        // The location and licence values are joined in as given, so a value containing an
        // ampersand or equals sign changes the query. Passing null to String.concat throws before
        // any request is made.
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/get_nfc_cards").concat("?location=").concat(location).concat("&device_id=").concat(licence);
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorOfflineResponseFactory(), Request.Method.GET, url, new HashMap<>());
    }

    /**
     * getLVID, getLOID and getLostPrice all send just location by GET and share the integer
     * factory, so a listener cannot tell them apart by response type.
     */
    @Override
    public void getLVID(String location, APIHelper.PostManResponseListener responseListener) {
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/get_company_vehicle_id").concat("?location=").concat(location);
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorIntegerResponseFactory(), Request.Method.GET, url, new HashMap<>());
    }

    /**
     * Same shape as getLVID but against the get_lost_vehicle_id endpoint.
     */
    @Override
    public void getLOID(String location, APIHelper.PostManResponseListener responseListener) {
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/get_lost_vehicle_id").concat("?location=").concat(location);
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorIntegerResponseFactory(), Request.Method.GET, url, new HashMap<>());
    }

    /**
     * Fetches a single integer price keyed by location through the same integer factory.
     */
    @Override
    public void getLostPrice(String location, APIHelper.PostManResponseListener responseListener) {
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/get_lost_vehicle_price").concat("?location=").concat(location);
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorIntegerResponseFactory(), Request.Method.GET, url, new HashMap<>());
    }

    /**
     * Returns an advertisement list for the location, parsed by the list factory.
     */
    @Override
    public void getAdvertisements(String location, APIHelper.PostManResponseListener responseListener) {
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/get_advertisements").concat("?location=").concat(location);
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorAdvertisementListResponseFactory(), Request.Method.GET, url, new HashMap<>());
    }

    /**
     * Lists the cards currently checked in at the location, parsed by the in-card list factory.
     */
    @Override
    public void getInCards(String location, APIHelper.PostManResponseListener responseListener) {
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/get_vehicle_In").concat("?location=").concat(location);
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorInCardListResponseFactory(), Request.Method.GET, url, new HashMap<>());
    }

    @Override
    public void sendLocation(String licence, String card, double latitude, double longitude, APIHelper.PostManResponseListener responseListener) {
        // The licence argument fills the location key and card fills device_id. String.valueOf on
        // a double yields forms such as "6.9271" or "1.0E-4", and that text is sent as is.
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/live_location").concat("?location=").concat(licence).concat("&device_id=").concat(card).concat("&lat=").concat(String.valueOf(latitude)).concat("&lng=").concat(String.valueOf(longitude));
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorBooleanResponseFactory(), Request.Method.GET, url, new HashMap<>());
    }

    /**
     * The whole Sync object is serialized to JSON and sent as one form field named json. If
     * toJsonNode throws, the send line is never reached and the exception goes to the caller, as
     * the throws clause allows.
     */
    @Override
    public void sync(Sync sync, APIHelper.PostManResponseListener responseListener) throws JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("json", JsonService.toJsonNode(sync).toString());
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/insert_offline_data");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorBooleanResponseFactory(), Request.Method.POST, url, params);
    }

    @Override
    public void updateCharges(List<Charge> chargeList, APIHelper.PostManResponseListener responseListener) throws JSONException {
        Map<String, String> params = new HashMap<>();
        // Wraps the list so the posted JSON is an object holding the charges under
        // location_charges rather than a bare array.
        UpdateCharge updateCharge = new UpdateCharge(chargeList);
        params.put("json", JsonService.toJsonNode(updateCharge).toString());
        String url = "https://portal.lotservice.example".concat("/Nfc_mobile/update_charges");
        APIHelper.getInstance().sendAuthStringRequestsWithParams(responseListener, new AncestorBooleanResponseFactory(), Request.Method.POST, url, params);
    }

    /**
     * Wrapper that exists only to give the charge list a named property when serialized. The
     * annotation makes a bean-based JSON reader skip unknown keys instead of failing when it reads
     * one of these back.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class UpdateCharge implements Serializable {

        /**
         * Holds the caller's list by reference; the constructor and setter store it without
         * copying, so later changes to the list show up in what is serialized.
         */
        private List<Charge> location_charges;

        /**
         * No-argument constructor kept for frameworks that create the bean by reflection and then
         * fill it through the setter.
         */
        public UpdateCharge() {
        }

        UpdateCharge(List<Charge> location_charges) {
            this.location_charges = location_charges;
        }

        public List<Charge> getLocation_charges() {
            return location_charges;
        }

        public void setLocation_charges(List<Charge> location_charges) {
            this.location_charges = location_charges;
        }
    }
}
