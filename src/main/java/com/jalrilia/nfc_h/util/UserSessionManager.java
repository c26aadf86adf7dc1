/*
 * Keeps the app's persisted settings and session values in one private SharedPreferences file
 * behind a single shared instance. Each setter writes one or more keys through the same editor and
 * commits at once. Each getter reads straight from the preferences with a fixed fallback, so a
 * value comes back as stored until it is overwritten, removed, or wiped by clearPref. Vehicle
 * types and the operator are stored as JSON strings and only turned into objects by Jackson when
 * read. The instance is built when the class loads, using the application context.
 */
package com.jalrilia.nfc_h.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalrilia.nfc_h.NFCApplication;
import com.jalrilia.nfc_h.modal.Operator;
import com.jalrilia.nfc_h.modal.VehicleTypeList;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class UserSessionManager {
    private static final String IS_PM_ALLOWED = "PackageManagerAllowed";
    private static final String IS_RADIO = "Radio";
    // Sharedpref file name
    private static final String PREF_NAME = "com.jalrilia.nfc_h.pref";
    private static final String KEY_VEHICLE_LIST = "VehicleTypes";
    private static final String KEY_DEVICE_ID = "DeviceId";
    private static final String KEY_DEVICE_NAME = "DeviceName";
    private static final String KEY_PRINTER_ADDRESS = "PrinterAddress";
    private static final String KEY_DEVICE_ID_ANDROID = "DeviceIdAndroid";
    private static final String KEY_DEVICE_ADDRESS = "DeviceAddress";
    private static final String KEY_POINT = "Pint";
    private static final String KEY_URL = "AlternativeUrl";
    private static final String KEY_OPERATOR = "Operator";
    private static final String KEY_DELAY_TIME_IN = "TimeIn";
    private static final String KEY_DELAY_TIME_OUT = "TimeOut";
    private static final String KEY_LOCATION_ID = "LocationID";
    private static final String KEY_SAFE_TIME = "SafeTime";
    private static final String KEY_CARD_IN_SYNCED = "CardInSync";
    private static final String KEY_LVID = "lvid";
    private static final String KEY_LOSTID = "loid";
    private static final String KEY_LOSTPRICE = "loprice";
    private static final String LOCATION_NAME = "LocationName";
    private static final String HOTLINE_NO = "HotlineNo";
    /**
     * These public strings also serve as preference keys. createFromTime stores an int under the
     * key "07:00 AM", and the FT_ setters likewise use their constant's text as the key, so a
     * stored price is unrelated to the string "300".
     */
    public static final String FROM_TIME = "07:00 AM";
    public static final String TO_TIME = "07:00 PM";
    public static final String FT_PRICE = "300";
    public static final String FT_GRACE_TIME = "30";
    public static final String FT_LID = "5835";
    public static final String FT_NC_TYPE = "Company";
    private static final String NIC_NO = "Nic";
    public static final String RADIO_CONTENT = "Radio_Content";
    public static final String RADIO_CONTENT_PRINTER = "Radio_Content_printer";
    public static final String RADIO_CONTENT_NFC = "Radio_Content_nfc";
    public static final String RADIO_CONTENT_OWNER = "Radio_Content_owner";
    public static final String RADIO_CONTENT_BASE_URL = "RadioBaseURl";
    public static final String INBUILD = "inbuild";

    public static final String KEY_SET_APP_RUN_FIRST_TIME = "KEY_SET_APP_RUN_FIRST_TIME";

    /**
     * Values callers compare against stored radio choices; IN, OUT and IN_OUT also act as
     * fallbacks for getOwnerContent and getDeviceRadioContent.
     */
    public static final String PORTABLE = "portable";
    public static final String STB = "stb";
    public static final String ACS = "acs";
    public static final String IN = "1";
    public static final String OUT = "2";
    public static final String IN_OUT = "3";
    private final SharedPreferences pref;

    /**
     * One editor is shared by every setter, and each setter commits straight after its puts, so no
     * change waits for a later call.
     */
    private final SharedPreferences.Editor editor;

    /**
     * Eager initialisation runs on first use of the class, so NFCApplication.getInstance() must
     * already return the running application by then.
     */
    private static final UserSessionManager instance = new UserSessionManager(NFCApplication.getInstance().getApplicationContext());

    public static UserSessionManager getInstance() {
        return instance;
    }

    // Constructor
    private UserSessionManager(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; the editor is created once and
        // reused for the object's lifetime.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setPowerManagerAllowed(){
        editor.putBoolean(IS_PM_ALLOWED, true);
        // commit writes synchronously and returns a success flag, which is not checked here.
        editor.commit();
    }

    public void setNicContent(String content){
        editor.putString(NIC_NO, content);
        editor.commit();
    }
    public String getNicContent(){
        return pref.getString(NIC_NO, null);
    }

    public void setOwnerContent(String content){
        editor.putString(RADIO_CONTENT_OWNER, content);
        editor.commit();
    }
    public String getOwnerContent(){
        // Falls back to OUT, the string "2", when nothing has been stored.
        return pref.getString(RADIO_CONTENT_OWNER,OUT);
    }

    public void setDeviceRadioContent(String content){
        editor.putString(RADIO_CONTENT, content);
        editor.commit();
    }
    public String getDeviceRadioContent(){
        // Falls back to IN_OUT, the string "3", when unset.
        return pref.getString(RADIO_CONTENT,IN_OUT);
    }

    public void setPrinterRadioContent(String content){
        editor.putString(RADIO_CONTENT_PRINTER, content);
        editor.commit();
    }
    public String getPrinterRadioContent(){
        // Falls back to INBUILD when no printer choice has been stored.
        return pref.getString(RADIO_CONTENT_PRINTER,INBUILD);
    }

    public void setBaseUrlRadioContent(String content){
        editor.putString(RADIO_CONTENT_BASE_URL, content);
        editor.commit();
    }
    public String getBaseUrlRadioContent(){
        return pref.getString(RADIO_CONTENT_BASE_URL,null);
    }

    public void setNfcRadioContent(String content){
        editor.putString(RADIO_CONTENT_NFC, content);
        editor.commit();
    }

    public void setApp_runFirst(String value){
        // The put for the same key supersedes the pending remove in this editor, so after commit
        // the key holds value.
        editor.remove(KEY_SET_APP_RUN_FIRST_TIME);
        editor.putString(KEY_SET_APP_RUN_FIRST_TIME, value);
        editor.commit();
    }
    public String getApp_runFirst(){
        // Returns "FIRST" until setApp_runFirst stores something, and again after clearPref wipes
        // the file.
        return pref.getString(KEY_SET_APP_RUN_FIRST_TIME,"FIRST");
    }

    /**
     * Reads what setNfcRadioContent stored, or null when it is unset.
     */
    public String getNfcRRadioContent(){
        return pref.getString(RADIO_CONTENT_NFC,null);
    }

    public boolean isPowerManagerAllowed() {
        // Stays false until setPowerManagerAllowed runs; no method here sets it back except
        // clearPref.
        return pref.getBoolean(IS_PM_ALLOWED, false);
    }

    public boolean isDeviceRadio() {
        // Returns false until the Radio key holds true.
        return pref.getBoolean(IS_RADIO, false);
    }

    public void createVehicleList(String vehicleList) {
        editor.putString(KEY_VEHICLE_LIST, vehicleList);
        editor.commit();
    }


    public void androidDeviceID(String deviceID){
        editor.putString(KEY_DEVICE_ID_ANDROID,deviceID);
        editor.commit();
    }

    public void createDelayTime(int timeIn, int timeOut){
        // Converts seconds to milliseconds before storing, e.g. timeIn 5 is kept as 5000. Inputs
        // above 2147483 exceed int range after multiplying and wrap around.
        editor.putInt(KEY_DELAY_TIME_IN, timeIn*1000);
        editor.putInt(KEY_DELAY_TIME_OUT, timeOut*1000);
        editor.commit();
    }

    public void createSafeTime(int safeTime){
        editor.putInt(KEY_SAFE_TIME, safeTime);
        editor.commit();
    }

    public void createFromTime(int fromTime){
        // Stored under the key "07:00 AM"; getFromTime reads the same key.
        editor.putInt(FROM_TIME, fromTime);
        editor.commit();
    }

    public void createToTime(int toTime){
        editor.putInt(TO_TIME, toTime);
        editor.commit();
    }

    public void createFtPrice(String price){
        editor.putString(FT_PRICE, price);
        editor.commit();
    }

    public void createFtGraceTime(String graceTime){
        editor.putString(FT_GRACE_TIME, graceTime);
        editor.commit();
    }

    public void createFtLID(String lid){
        editor.putString(FT_LID, lid);
        editor.commit();
    }

    public void createNcType(String type){
        editor.putString(FT_NC_TYPE, type);
        editor.commit();
    }

    public void createLocationDetails(String locationName, String hotlineNo){
        editor.putString(LOCATION_NAME, locationName);
        editor.putString(HOTLINE_NO, hotlineNo);
        editor.commit();
    }

    public String getLocName() {
        return pref.getString(LOCATION_NAME, "");
    }
    public String getHotNo() {
        return pref.getString(HOTLINE_NO, "");
    }

    public int getFromTime() {
        // Returns 7 when no from-time has been stored.
        return pref.getInt(FROM_TIME, 7);
    }

    public int getToTime() {
        // Returns 21 when no to-time has been stored.
        return pref.getInt(TO_TIME, 21);
    }

    public String getFtPrice() {
        return pref.getString(FT_PRICE, "");
    }

    public String getFtGraceTime() {
        return pref.getString(FT_GRACE_TIME, "");
    }

    public String getFtLid() {

        return pref.getString(FT_LID, "");
    }

    public String getFtNcType() {
        return pref.getString(FT_NC_TYPE, "");
    }

    public int getSafeTime() {
        // Returns 0 when createSafeTime has never run.
        return pref.getInt(KEY_SAFE_TIME, 0);
    }

    public int getInDelay() {
        // Returns the millisecond value written by createDelayTime, or 0 if unset.
        return pref.getInt(KEY_DELAY_TIME_IN, 0);
    }

    public int getOutDelay() {
        return pref.getInt(KEY_DELAY_TIME_OUT, 0);
    }

    public void createDeviceID(String id){
        editor.putString(KEY_DEVICE_ID, id);
        editor.commit();
    }

    public void createLVID(int id){
        editor.putInt(KEY_LVID, id);
        editor.commit();
    }

    public void createLostID(int id){
        editor.putInt(KEY_LOSTID, id);
        editor.commit();
    }

    public void createLostPrice(String price){
        editor.putString(KEY_LOSTPRICE, price);
        editor.commit();
    }

    public void cardInSynced(){
        editor.putBoolean(KEY_CARD_IN_SYNCED, true);
        editor.commit();
    }

    public boolean getCardInSynced(){
        // Once cardInSynced runs, this stays true until clearPref.
        return pref.getBoolean(KEY_CARD_IN_SYNCED, false);
    }

    public int getLVID(){
        // Returns 22 when createLVID has never stored an id.
        return pref.getInt(KEY_LVID, 22);
    }

    public int getLOID(){
        // Returns 52 when createLostID has never stored an id.
        return pref.getInt(KEY_LOSTID, 52);
    }

    public String getLostPrice(){
        // Returns "1000.00" when no lost price has been stored.
        return pref.getString(KEY_LOSTPRICE, "1000.00");
    }

    public void createLocatoinID(int id){
        editor.putInt(KEY_LOCATION_ID, id);
        editor.commit();
    }

    public int getLocationID(){
        return pref.getInt(KEY_LOCATION_ID, 0);
    }

    public String getDeviceID(){
        return pref.getString(KEY_DEVICE_ID, "");
    }

    public String getDeviceIDAndroid(){
        // The fallback argument is evaluated on every call, so ANDROID_ID is read from
        // Settings.Secure even when a stored value exists. It is only returned when
        // androidDeviceID has not stored one.
        return pref.getString(KEY_DEVICE_ID_ANDROID, Settings.Secure.getString(NFCApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public void nfcDevice(String name, String address){
        // Name and address go out in one commit, so they are written together.
        editor.putString(KEY_DEVICE_NAME, name);
        editor.putString(KEY_DEVICE_ADDRESS, address);
        editor.commit();
    }

    public void printerDevice(String address){
        editor.putString(KEY_PRINTER_ADDRESS, address);
        editor.commit();
    }

    public String nfcDeviceName() {
        return pref.getString(KEY_DEVICE_NAME, "");
    }
    public String printerDevice() {
        return pref.getString(KEY_PRINTER_ADDRESS, "");
    }
    public String nfcDeviceAddress() {
        return pref.getString(KEY_DEVICE_ADDRESS, "");
    }

    public void createPoint(String point){
        editor.putString(KEY_POINT, point);
        editor.commit();
    }

    public void alternativeUrl(String url){
        editor.putString(KEY_URL, url);
        editor.commit();
    }

    public void createOperator(String operator){
        editor.putString(KEY_OPERATOR, operator);
        editor.commit();
    }

    public void removeOperator(){
        // After removal, getOperator finds no JSON and returns null.
        editor.remove(KEY_OPERATOR);
        editor.commit();
    }

    public void removeNic(){
        // After removal, getNicContent returns null.
        editor.remove(NIC_NO);
        editor.commit();
    }


    public VehicleTypeList getVehicleList() {
        // Returns null in three cases: no stored JSON, an empty string, or JSON that Jackson
        // cannot map to VehicleTypeList. Otherwise it returns a fresh object parsed on every call.
        VehicleTypeList vehicleTypeList = null;
        String preference = getVehicleListPref();
        if (!TextUtils.isEmpty(preference)) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                vehicleTypeList = objectMapper.readValue(preference, VehicleTypeList.class);
            } catch (IOException e) {
                // A parse failure is only printed; the method still returns the null set above.
                e.printStackTrace();
            }
        }

        return vehicleTypeList;
    }

    public Operator getOperator(){
        // Parsed the same way as getVehicleList: null when nothing or an empty string is stored,
        // or when the JSON cannot be mapped to Operator.
        Operator operator = null;
        String preference = getKeyOperatorPref();
        if(!TextUtils.isEmpty(preference)){
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                operator = objectMapper.readValue(preference, Operator.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return operator;
    }

    private String getVehicleListPref(){
        // Null as the fallback lets TextUtils.isEmpty treat a missing key the same as an empty
        // one.
        return pref.getString(KEY_VEHICLE_LIST, null);
    }

    public String getPointName() {
        return pref.getString(KEY_POINT, "");
    }

    public String getAlternativeUrl() {
        return pref.getString(KEY_URL, "");
    }

    private String getKeyOperatorPref(){
        return pref.getString(KEY_OPERATOR, null);
    }

    public void clearPref() {
        // Removes every key in the file, including device ids, delays and the first-run flag, so
        // each getter returns its fallback afterward.
        editor.clear();
        editor.commit();
    }
}
