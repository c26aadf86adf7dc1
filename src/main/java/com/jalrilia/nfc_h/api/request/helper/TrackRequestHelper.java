package com.jalrilia.nfc_h.api.request.helper;

import com.jalrilia.nfc_h.api.APIHelper;
import com.jalrilia.nfc_h.modal.Sync;
import com.jalrilia.nfc_h.modal.db.Charge;

import java.util.List;

import org.json.JSONException;

/**
 * Every method returns void, so results reach callers only through the listener passed last.
 * Implementations must report both success and failure there, or the caller waits with no answer.
 */
public interface TrackRequestHelper {
    void changeVehicle(String userId, String newId, String oldId, String desc, String token, APIHelper.PostManResponseListener listener);

    void CheckOwnerDetails(String ownerName, String ownerCnic, String ownerPhone, APIHelper.PostManResponseListener listener);

    void getAvailability(String token, APIHelper.PostManResponseListener listener);

    void getCardInOut(String cardId, String liid, String uid, APIHelper.PostManResponseListener listener);

    void getCardOut(String cardId,String liid,String uid, APIHelper.PostManResponseListener listener);

    void getOwnerDetails(String ownerName, String ownerPhone, APIHelper.PostManResponseListener listener);

    void getVehicleTypes(String value,APIHelper.PostManResponseListener listener);

    void trackVehicleOut(String vehicleId, String token, String id,String cardNo, APIHelper.PostManResponseListener listener);

    void vehicleInOutOnline(String vehicleId, String token, String id, APIHelper.PostManResponseListener listener);

    void vehicleOut(String vehicleId, String token, String id,String cardNo, APIHelper.PostManResponseListener listener);

    void vehicleOutLostCard(String vehicleId, String token, String id, APIHelper.PostManResponseListener listener);

    void getLostPrice(String id, APIHelper.PostManResponseListener listener);

    void getFineDetails(String number, APIHelper.PostManResponseListener listener);

    void getLVID(String number, APIHelper.PostManResponseListener listener);

    void getLOID(String number, APIHelper.PostManResponseListener listener);

    void getVehicleArrival(String number, APIHelper.PostManResponseListener listener);

    void VehicleArrival(String vehicleid, String lvid,String comm,APIHelper.PostManResponseListener listener);

    void getInCards(String token, APIHelper.PostManResponseListener listener);

    void getLastBill(String value, String token, APIHelper.PostManResponseListener listener);

    /**
     * The request body arrives as an already built string, so the caller owns its format.
     */
    void checkDevice(String imei, String body,String token, APIHelper.PostManResponseListener listener);

    void operatorLogin(String username, String password, APIHelper.PostManResponseListener listener);

    void getReserveHistory(String token, APIHelper.PostManResponseListener listener);

    void getCardHistory(String value, APIHelper.PostManResponseListener listener);

    void getAdvertisements(String token,APIHelper.PostManResponseListener listener);

    /**
     * The body is passed as a prepared string, as in checkDevice.
     */
    void offlineData(String body,String token,APIHelper.PostManResponseListener listener);

    /**
     * Unlike most calls, this can throw JSONException to the caller. A failure here surfaces as an
     * exception, not through the listener, so callers must handle both paths.
     */
    void updateCharges( List<Charge> list,APIHelper.PostManResponseListener listener) throws JSONException;

    /**
     * Throws JSONException like updateCharges, so callers need the same two error paths.
     */
    void sync(Sync sync,APIHelper.PostManResponseListener listener) throws JSONException;

    /**
     * Latitude and longitude are raw doubles, and nothing here checks their range.
     */
    void sendLocation(String id,String token,double lat,double lon, APIHelper.PostManResponseListener listener);

    void trackVehicle(String trim,String id,String token, APIHelper.PostManResponseListener listener);
}
