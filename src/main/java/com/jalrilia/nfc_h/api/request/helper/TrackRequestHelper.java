/*
 * Declares the requests a client can send about parking locations, cards, licences and vehicle
 * types, each handing its outcome to an APIHelper.PostManResponseListener instead of returning it.
 * Every method returns void, so callers must read results inside the listener's callbacks rather
 * than from the call itself. Only updateCharges and sync declare JSONException, so callers of
 * those two must catch or pass it on; the other methods declare no checked exception.
 */
package com.jalrilia.nfc_h.api.request.helper;

import com.jalrilia.nfc_h.api.APIHelper;
import com.jalrilia.nfc_h.modal.Sync;
import com.jalrilia.nfc_h.modal.db.Charge;

import java.util.List;

import org.json.JSONException;

public interface TrackRequestHelper {
    /**
     * Identifies the vehicle by id as well as card, so implementations get both to act on one
     * record.
     */
    void changeVehicle(String id, String type, String category, String card, String status, APIHelper.PostManResponseListener listener);

    void checkOwnerDetails(String location, String card, String type, APIHelper.PostManResponseListener listener);

    void getAvailability(String location, APIHelper.PostManResponseListener listener);

    void getCardInOut(String licence, String card, String location, APIHelper.PostManResponseListener listener);

    void getCardOut(String licence, String card, String location, APIHelper.PostManResponseListener listener);

    void getOwnerDetails(String location, String nfc, APIHelper.PostManResponseListener listener);

    void getVehicleTypes(String location, APIHelper.PostManResponseListener listener);

    void trackVehicleOut(String type, String licence, String card, String location, APIHelper.PostManResponseListener listener);

    void vehicleInOutOnline(String location, String card, String vehicle, APIHelper.PostManResponseListener listener);

    /**
     * Same parameters as trackVehicleOut; the signature alone does not tell the two apart.
     */
    void vehicleOut(String type, String licence, String card, String location, APIHelper.PostManResponseListener listener);

    /**
     * Takes no card argument, unlike vehicleOut, since this exit path has no card to present.
     */
    void vehicleOutLostCard(String type, String licence, String location, APIHelper.PostManResponseListener listener);

    void getLostPrice(String location, APIHelper.PostManResponseListener listener);

    void getFineDetails(String location, APIHelper.PostManResponseListener listener);

    void getLVID(String location, APIHelper.PostManResponseListener listener);

    void getLOID(String location, APIHelper.PostManResponseListener listener);

    void getVehicleArrival(String location, APIHelper.PostManResponseListener listener);

    /**
     * Distance and duration arrive as strings, so the caller decides their units and formatting.
     */
    void vehicleArrival(String location, String aprxDist, String aprxDuration, APIHelper.PostManResponseListener listener);

    void getInCards(String location, APIHelper.PostManResponseListener listener);

    void getLastBill(String licence, String location, APIHelper.PostManResponseListener listener);

    void checkDevice(String location, String type, String licence, APIHelper.PostManResponseListener listener);

    void operatorLogin(String location, String pin, APIHelper.PostManResponseListener listener);

    void getReserveHistory(String location, APIHelper.PostManResponseListener listener);

    void getCardHistory(String location, APIHelper.PostManResponseListener listener);

    void getAdvertisements(String location, APIHelper.PostManResponseListener listener);

    void offlineData(String licence, String location, APIHelper.PostManResponseListener listener);

    /**
     * Sends a whole list of Charge objects in one request; the JSONException can arise while
     * turning them into JSON.
     */
    void updateCharges(List<Charge> chargeList, APIHelper.PostManResponseListener listener) throws JSONException;

    void sync(Sync sync,APIHelper.PostManResponseListener listener) throws JSONException;

    /**
     * The only method taking numeric coordinates, passed as doubles rather than strings.
     */
    void sendLocation(String licence, String card, double latitude, double longitude, APIHelper.PostManResponseListener listener);

    void trackVehicle(String location, String card, String type, APIHelper.PostManResponseListener listener);
}
