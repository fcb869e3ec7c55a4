/*
 * Static helpers shared across the app: stored login and flags (through the OrtmUserPreferences
 * singleton or the "UserInfo" SharedPreferences file), activity switching, dialogs, device and
 * connectivity checks, and a family of remote calls. Each remote method builds a path and query,
 * hands it to executeCommand, which appends it to ORTM_SERVICE_URL_BASE and returns the whole
 * response body as one string, and then parses that body with org.json. Every remote method
 * catches any exception and returns an empty JSONObject, JSONArray or string instead, so callers
 * see failure only as missing keys. executeCommand does blocking network I/O, so these calls must
 * run off the Android main thread.
 */
package net.callafen.dev.ortmm.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.callafen.dev.ortmm.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrtmUtil {
    /**
     * Read once, at class initialization, from the system property "ortm.service.url", falling
     * back to the built-in base. The three URLs below are derived from it at that moment, so
     * reassigning this non-final field later changes where executeCommand sends requests but
     * leaves the LOGO, GRILLE and SLIDER strings unchanged.
     */
    public static String ORTM_SERVICE_URL_BASE = System.getProperty("ortm.service.url", "https://api.example/ortm/service/");
    public static String ORTM_SERVICE_URL_BASE_LOGO = ORTM_SERVICE_URL_BASE + "stationLogo?logo";
    public static String ORTM_SERVICE_URL_BASE_GRILLE = ORTM_SERVICE_URL_BASE + "grille";
    public static String ORTM_SERVICE_URL_BASE_SLIDER = ORTM_SERVICE_URL_BASE + "sliderImage/";
    /**
     * Fixed credentials sent as the user and password query parameters by getStructures,
     * getMedicaments, findLocalities and retrieveContacts.
     */
    public static final String PHARMASO_USER_PASSWORD = "YOUR_API_PASSWORD";
    public static final String PHARMASO_USERNAME = "api_user";
    public static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    /**
     * Broadcast receiver registration intent filter
     **/
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    /**
     * preference key for GCM unique id
     **/
    public static String GOOGLE_REGISTRATION_ID = "GOOGLE_REGISTRATION_ID";

    /**
     * These accessors go through the OrtmUserPreferences singleton, which is separate from the
     * Context overloads further down that read the "UserInfo" file directly. The string keys pair
     * each getter with its setter, such as "USER_LOGIN" with saveUserLogin and "USER_PASSWORD"
     * with saveUserPassword.
     */
    public static String getUserLogin() {
        return OrtmUserPreferences.getInstance().findStringValue("USER_LOGIN");
    }

    public static String getUserPassword() {
        return OrtmUserPreferences.getInstance().findStringValue("USER_PASSWORD");
    }

    public static void saveUserLogin(String login) {
        OrtmUserPreferences.getInstance().putString("USER_LOGIN", login);
    }

    public static void setUserLoggedIn(boolean isLoggedIn) {
        OrtmUserPreferences.getInstance().putBoolean("USER_LOGGED_IN", isLoggedIn);
    }

    public static boolean isUserLoggedIn() {
        // A flag that was never written reads as false, so a fresh install counts as logged out.
        return OrtmUserPreferences.getInstance().findBooleanValue("USER_LOGGED_IN",false);
    }

    public static void saveUserPassword(String password) {
        OrtmUserPreferences.getInstance().putString("USER_PASSWORD", password);
    }

    public static String getUserAccountInfos() {
        return OrtmUserPreferences.getInstance().findStringValue("USER_ACCOUNT_INFOS");
    }

    public static void saveUserAccountInfos(String infos) {
        OrtmUserPreferences.getInstance().putString("USER_ACCOUNT_INFOS", infos);
    }

    /**
     * A generic string setter on the same singleton; makeAppVersion and refreshApp write through
     * it.
     */
    public static void saveValueInUserPreferences(String key, String value) {
        OrtmUserPreferences.getInstance().putString(key, value);
    }

    public static String getValueFromUserPreferences(String key) {
        return OrtmUserPreferences.getInstance().findStringValue(key);
    }

    /**
     * Launches newActivityClass with an explicit Intent and then finishes the current activity, so
     * Back will not return to it.
     */
    public static void changeActivityWithTheOne(Activity currentActivity, Class<? extends Activity> newActivityClass) {
        Intent myIntent = new Intent(currentActivity.getBaseContext(), newActivityClass);
        currentActivity.startActivity(myIntent);
        currentActivity.finish();
    }

    /**
     * Same launch as above, but the current activity stays on the back stack.
     */
    public static void changeActivityWithTheOneSimply(Activity currentActivity, Class<? extends Activity> newActivityClass) {
        Intent myIntent = new Intent(currentActivity.getBaseContext(), newActivityClass);
        currentActivity.startActivity(myIntent);
    }

    /**
     * All maps in the list are merged into the Intent's extras in list order, so a key repeated in
     * a later map wins. For example, [{id:5},{id:7}] leaves id=7. A null list adds no extras.
     */
    public static void changeActivityWithTheOne(Activity currentActivity,
                                                Class<? extends Activity> newActivityClass, ArrayList<Map<String, Serializable>> intentExtras) {
        Intent myIntent = new Intent(currentActivity.getBaseContext(), newActivityClass);
        if (intentExtras != null) {
            for (Map<String, Serializable> extras : intentExtras) {
                for (String key : extras.keySet()) {
                    myIntent.putExtra(key, extras.get(key));
                }
            }
        }
        currentActivity.startActivity(myIntent);
        currentActivity.finish();
    }

    /**
     * Uses the same extras merge, but starts the activity for a result and does not finish the
     * caller, so the result comes back to currentActivity.onActivityResult with requestCode.
     */
    public static void changeActivityWithTheOne(Activity currentActivity,
                                                Class<? extends Activity> newActivityClass, ArrayList<Map<String, Serializable>> intentExtras, int requestCode) {
        Intent myIntent = new Intent(currentActivity.getBaseContext(), newActivityClass);
        if (intentExtras != null) {
            for (Map<String, Serializable> extras : intentExtras) {
                for (String key : extras.keySet()) {
                    myIntent.putExtra(key, extras.get(key));
                }
            }
        }
        currentActivity.startActivityForResult(myIntent, requestCode);
    }

    /**
     * Starts the activity for a result with no extras and keeps the caller alive to receive it.
     */
    public static void changeActivityWithTheOne(Activity currentActivity,
                                                Class<? extends Activity> newActivityClass, int requestCode) {
        Intent myIntent = new Intent(currentActivity.getBaseContext(), newActivityClass);
        currentActivity.startActivityForResult(myIntent, requestCode);
    }

    /**
     * Same as the three-argument extras overload, except the current activity is not finished.
     */
    public static void changeActivityWithTheOneNotFinichOld(Activity currentActivity,
                                                            Class<? extends Activity> newActivityClass, ArrayList<Map<String, Serializable>> intentExtras) {
        Intent myIntent = new Intent(currentActivity.getBaseContext(), newActivityClass);
        if (intentExtras != null) {
            for (Map<String, Serializable> extras : intentExtras) {
                for (String key : extras.keySet()) {
                    myIntent.putExtra(key, extras.get(key));
                }
            }
        }
        currentActivity.startActivity(myIntent);
    }

    public static String getExternalStoragePath() {
        // When external storage is not mounted, the method returns null rather than a path, so
        // callers must check for null.
        if (!deviceHasSDCARD()) {
            return null;
        }
        // recuperer le chemun absolu du SDCARD
        File sdCardDir = Environment.getExternalStorageDirectory();
        return sdCardDir.getAbsolutePath();
    }

    /**
     * methode indiquant si le peripherique exterieur (sdcard) est present
     *
     * @return si le lecteur de carte ext existe ou non
     */
    public static boolean deviceHasSDCARD() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Shows a dialog that Back cannot dismiss. Its single button closes the dialog and, only when
     * context is an Activity, sets RESULT_OK and finishes it. With any other Context the button
     * only closes the dialog.
     */
    public static void showMessageDialogAndFinish(final Context context, String title, String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (context instanceof Activity) {
                    ((Activity) context).setResult(Activity.RESULT_OK);
                    ((Activity) context).finish();
                }
            }
        });
        alertDialog.show();
    }

    public static void showMessageDialogAndFinish(final Context context, String title, String message,final int enterAnim,final int leaveAnim) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (context instanceof Activity) {
                    ((Activity) context).setResult(Activity.RESULT_OK);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(enterAnim, leaveAnim);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A null
     * manager, a null array or an empty array all give false.
     */
    public static boolean isUserConnected(Context context) {
        ConnectivityManager conMgr= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conMgr!=null){
            NetworkInfo[] netInfos=conMgr.getAllNetworkInfo();
            if(netInfos!=null && netInfos.length!=0){
                for (NetworkInfo networkInfo:netInfos) {
                    if(networkInfo.getState().equals(NetworkInfo.State.CONNECTED))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows a dialog with the app logo that neither Back nor an outside touch can dismiss. Its
     * button only closes it and never finishes the activity.
     */
    public static void showMessageDialog(Context context,String title,String message){
        AlertDialog alertDialog=new AlertDialog.Builder(context).create();
        alertDialog.setIcon(R.drawable.ortmfinallogo);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }


    /**
     * Sends a GET to the base URL plus command and returns the body. Connection failures and HTTP
     * error statuses surface as exceptions from getInputStream, which every caller turns into its
     * empty fallback.
     */
    private static String executeCommand(String command) throws Exception {
        String ret = "";
        // The command is appended as is, so each caller must URL-encode any value it puts into the
        // path or query.
        URL url = new URL(ORTM_SERVICE_URL_BASE + command);
        // Only the command name is logged, never the path or query, because those can carry
        // passwords.
        Log.i("ORTM", "invoking:" + commandName(command));
        URLConnection connection = url.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(false);
        connection.setRequestProperty("Content-Type", "Application/octet-stream");
        InputStream iss = connection.getInputStream();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(iss));
            String inputLine = "";
            // Lines are joined with no separator, so line breaks in the body are dropped. JSON
            // parsing is unaffected.
            while ((inputLine = br.readLine()) != null) {
                ret += inputLine;
            }
        } finally {
            // Closing in finally releases the stream even when a read throws partway through.
            iss.close();
        }
        System.out.println("Ret:" + ret);
        return ret;
    }

    /**
     * Strips one leading "/" and keeps the text before the first "/" or "?". For example,
     * "/login/bob/pw" gives "login", "cercles?regionId=3" gives "cercles", and "stations" is
     * returned unchanged.
     */
    private static String commandName(String command) {
        String name = command.startsWith("/") ? command.substring(1) : command;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '/' || c == '?') {
                return name.substring(0, i);
            }
        }
        return name;
    }
    /**
     * Stores the fixed version strings "1.3" and "2". VERSION_CODE is saved as text, so readers
     * must parse it themselves.
     */
    public static void makeAppVersion() {
        try {
            OrtmUtil.saveValueInUserPreferences("VERSION_NAME","1.3");
            OrtmUtil.saveValueInUserPreferences("VERSION_CODE", String.valueOf(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same pattern serves retrieveSliders and retrieveLastInfo: one fixed command and the
     * whole body parsed as an object. A network or parse error yields an empty JSONObject.
     */
    public static JSONObject retrieveStations() {
        try {
            String ret = executeCommand("stations");
            return new JSONObject(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject retrieveSliders() {
        try {
            String ret = executeCommand("sliders");
            return new JSONObject(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject retrieveLastInfo() {
        try {
            String ret = executeCommand("lastInfo");
            return new JSONObject(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject saveUserInfo(Context context,String nom,String prenom,String telephone,String ville){
        try {
            // Text fields are URL-encoded. A null argument makes URLEncoder.encode throw before
            // any request is sent, which returns an empty object. The device identifiers come from
            // findPropertyValue unencoded and are "" without READ_PHONE_STATE.
            String params="telephone="+URLEncoder.encode(telephone, "UTF-8")+
                    "&nom="+URLEncoder.encode(nom, "UTF-8")+
                    "&prenom="+URLEncoder.encode(prenom, "UTF-8")+
                    "&ville="+URLEncoder.encode(ville, "UTF-8")+
                    "&imei="+ OrtmUtil.findPropertyValue(context,"IMEI")+
                    "&imsi="+ OrtmUtil.findPropertyValue(context,"IMSI");
            Log.i("PHARMASO", "PARAMS:" + params);
            String ret = executeCommand("saveAppUser?" + params);
            return new JSONObject(ret);
        }catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject sendSuggestion(Context context,String nom,String prenom,String telephone,String message,String email,String ville){
        try {
            // As in saveUserInfo, any null field aborts before the request and yields an empty
            // JSONObject.
            String params="nom="+URLEncoder.encode(nom, "UTF-8")+
                    "&prenom="+URLEncoder.encode(prenom, "UTF-8")+
                    "&telephone="+URLEncoder.encode(telephone, "UTF-8")+
                    "&&message="+URLEncoder.encode(message, "UTF-8")+
                    "&email="+URLEncoder.encode(email, "UTF-8")+
                    "&ville="+URLEncoder.encode(ville, "UTF-8");
            Log.i("ORTM", "PARAMS:" + params);
            String ret = executeCommand("saveSuggestion?" + params);
            return new JSONObject(ret);
        }catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static void setUserSavedIn(boolean isSaved) {
        OrtmUserPreferences.getInstance().putBoolean("USER_SAVED_IN", isSaved);
    }

    /**
     * Defaults to false when the flag was never set.
     */
    public static boolean isUserSavedIn() {
        return OrtmUserPreferences.getInstance().findBooleanValue("USER_SAVED_IN",false);
    }

    /**
     * Overwrites, rather than removes, the values under "stations", "sliders" and "lastInfo" with
     * empty strings. These keys match the commands used by the three retrieve methods above.
     */
    public static void refreshApp() {
        OrtmUtil.saveValueInUserPreferences("stations","");
        OrtmUtil.saveValueInUserPreferences("sliders","");
        OrtmUtil.saveValueInUserPreferences("lastInfo","");
    }

    public static void saveValueInUserPreferences(Context context,String key, String value) {
        // Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously and blocks the caller
        // until the value is stored.
        SharedPreferences userInfoPrefs = context.getSharedPreferences("UserInfo", 0);
        SharedPreferences.Editor editor = userInfoPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static void saveBooleanInUserPreferences(Context context,String key, boolean value) {
        SharedPreferences userInfoPrefs = context.getSharedPreferences("UserInfo", 0);
        SharedPreferences.Editor editor = userInfoPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public static String getValueFromUserPreferences(Context context,String key) {
        SharedPreferences userInfoPrefs = context.getSharedPreferences("UserInfo", 0);
        // A missing key gives null here. getBooleanFromUserPreferences gives false for a missing
        // key.
        return userInfoPrefs.getString(key, null);
    }
    public static boolean getBooleanFromUserPreferences(Context context,String key) {
        SharedPreferences userInfoPrefs = context.getSharedPreferences("UserInfo", 0);
        return userInfoPrefs.getBoolean(key, false);
    }
    public static String registerUserTerminal(Context context, String googleId) {
        try {
            // googleId is appended without encoding.
            String params="googleId="+googleId;
            Log.i("PHARMASO", "PARAMS:" + params);
            String ret = executeCommand("saveId?" + params);
            JSONObject jObject=new JSONObject(ret);
            // getString throws when "status" is missing, so a reply without it returns "" just
            // like a network failure.
            return jObject.getString("status");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static JSONObject loginParent(Context context, String username, String password) {
        try {
            // The credentials become two encoded path segments. For example, username "a b" and
            // password "x/y" give "login/a+b/x%2Fy", and encoding the "/" keeps the segment count
            // at two.
            String params="/"+URLEncoder.encode(username, "UTF-8")+"/"+URLEncoder.encode(password, "UTF-8");
            // the password is part of params, so only the user name is logged
            Log.i("NGSM", "Login:" + username);
            String ret = executeCommand("login"+params);
            return new JSONObject(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
    public static JSONArray getListEtablissements(int parentId) {
        try {
            // A zero id returns an empty array without contacting the server. Otherwise the method
            // returns the reply's "etablissements" array, or an empty array if that key is missing
            // or not an array.
            if(parentId==0)return new JSONArray();
            String ret = executeCommand("etablissements/"+parentId);
            JSONObject jObject=new JSONObject(ret);
            Log.i("NGSM", "etablissements string:" + ret);
            JSONArray jArray=jObject.getJSONArray("etablissements");
            return jArray;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }
    public static JSONObject getListEleves(int parentId,int etablissementsId) {
        try {
            // The request is skipped only when both ids are zero. A single zero still sends, for
            // example, "eleves/0/5".
            if(parentId==0 && etablissementsId==0)return new JSONObject();
            String ret = executeCommand("eleves/"+parentId+"/"+etablissementsId);
            Log.i("NGSM", "Eleves string:" + ret);
            JSONObject jObject=new JSONObject(ret);
            return jObject;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
    public static JSONObject getListPaiements(int eleveId) {
        try {
            // A zero eleveId returns an empty object with no request. getListNotes uses the same
            // guard.
            if(eleveId==0)return new JSONObject();
            String ret = executeCommand("paiements/"+eleveId);
            Log.i("NGSM", "Paiements string:" + ret);
            JSONObject jObject=new JSONObject(ret);
            return jObject;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject getListNotes(int eleveId) {
        try {
            if(eleveId==0)return new JSONObject();
            String ret = executeCommand("evaluations/"+eleveId);
            JSONObject jObject=new JSONObject(ret);
            Log.i("NGSM", "Evaluations string:" + ret);
            return jObject;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
    public static JSONObject getBulletin(int eleveId,int eleveClassId) {
        try {
            // As in getListEleves, only both ids being zero skips the request.
            if(eleveId==0 && eleveClassId==0)return new JSONObject();
            String ret = executeCommand("bulletin/"+eleveId+"/"+eleveClassId);
            JSONObject jObject=new JSONObject(ret);
            Log.i("NGSM", "Bulletin string:" + ret);
            return jObject;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }


    public static JSONArray getCercles(int regionId) {
        try {
            // The id is passed as a query parameter rather than a path segment. Zero skips the
            // request, and the result is the reply's "cercles" array. getCommunes and getQuartiers
            // follow the same pattern with their own keys.
            if(regionId==0)return new JSONArray();
            String ret = executeCommand("cercles?regionId=" + regionId);
            JSONObject jObject=new JSONObject(ret);
            Log.i("PHARMASO", "cercles string:" + ret);
            JSONArray jArray=jObject.getJSONArray("cercles");
            return jArray;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public static JSONArray getCommunes(int cercleId) {
        try {
            if(cercleId==0)return new JSONArray();
            String ret = executeCommand("communes?cercleId=" + cercleId);
            JSONObject jObject=new JSONObject(ret);
            JSONArray jArray=jObject.getJSONArray("communes");
            return jArray;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public static JSONArray getQuartiers(int communeId) {
        try {
            if(communeId==0)return new JSONArray();
            String ret = executeCommand("quartiers?communeId=" + communeId);
            JSONObject jObject=new JSONObject(ret);
            JSONArray jArray=jObject.getJSONArray("quartiers");
            return jArray;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public static String register(Context context,String nom, String prenom, String telephone,String email) {
        try {
            // Each account gets its own random password, kept for this user's login.
            String password = new BigInteger(130, new SecureRandom()).toString(32);
            // The password is saved before the request, so it stays stored even when registration
            // fails or returns an error body.
            saveUserPassword(password);
            String params="nom="+URLEncoder.encode(nom, "UTF-8")+
                    "&prenom="+URLEncoder.encode(prenom, "UTF-8")+
                    "&telephone="+URLEncoder.encode(telephone, "UTF-8")+
                    "&email="+URLEncoder.encode(email, "UTF-8")+
                    "&genre=Homme"+
                    "&password="+password+"&adresse=Bamako"+
                    "&username="+URLEncoder.encode(telephone, "UTF-8")+
                    "&imei="+findPropertyValue(context,"IMEI");
            // the password is part of params, so only the telephone is logged
            Log.i("PHARMASO", "PARAMS:telephone=" + telephone);
            String ret = executeCommand("register?" + params);
            // The raw body is returned unparsed, or "" on any failure.
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String registerUserInfo(Context context, String nom, String prenom, String telephone) {
        try {
            String params="username="+URLEncoder.encode(telephone, "UTF-8")+
                    "&imei="+findPropertyValue(context,"IMEI")+
                    "&accountExpired=false&accountLocked=false&passwordExpired=false"+
                    "&nom="+URLEncoder.encode(nom, "UTF-8")+
                    "&prenom="+URLEncoder.encode(prenom, "UTF-8")+
                    "&telephone="+URLEncoder.encode(telephone, "UTF-8")+
                    "&enabled=true";
            Log.i("PHARMASO", "PARAMS:" + params);
            String ret = executeCommand("registerUser?" + params);
            JSONObject jObject=new JSONObject(ret);
            // Returns the reply's "code" string. A missing key or any failure gives "".
            return jObject.getString("code");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static JSONObject login(Context context, String username, String password) {
        try {
            // Uses the same encoded path-segment layout as loginParent. The command is written
            // with a leading "/", which commandName strips for the log line.
            String params="/"+URLEncoder.encode(username, "UTF-8")+"/"+URLEncoder.encode(password, "UTF-8");
            // the password is part of params, so only the user name is logged
            Log.i("PHARMASO", "PARAMS:" + username);
            String ret = executeCommand("/login" + params);
            return new JSONObject(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject getStructures(String resource,String localite,int offset,int max) {
        try {
            String params="&user="+URLEncoder.encode(PHARMASO_USERNAME, "UTF-8")+"&password="+URLEncoder.encode(PHARMASO_USER_PASSWORD, "UTF-8");
            // The localite filter is added only when it is non-empty and not the literal text
            // "null".
            if(!TextUtils.isEmpty(localite) && !"null".equals(localite)){
                params+="&localite="+URLEncoder.encode(localite, "UTF-8");
            }
            // resource is not encoded. For example, resource "structures", localite "Bamako",
            // offset 0 and max 20 give
            // "structures?offset=0&user=…&password=…&localite=Bamako&max=20".
            String ret = executeCommand(resource+"?offset="+offset+ params+"&max="+max);
            return new JSONObject(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject getMedicaments(String designation,int offset,int max) {
        try {
            String params="&user="+URLEncoder.encode(PHARMASO_USERNAME, "UTF-8")+"&password="+URLEncoder.encode(PHARMASO_USER_PASSWORD, "UTF-8");
            // A null designation makes encode throw, which returns an empty object without any
            // request.
            String ret = executeCommand("medicaments?designation="+URLEncoder.encode(designation, "UTF-8")+"&offset="+offset+ params+"&max="+max);
            return new JSONObject(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static void makePhoneCall(Context context, String numero) {
        try {
            // context must be an Activity, and ACTION_CALL requires the CALL_PHONE permission. A
            // ClassCastException or SecurityException is caught and printed, and no call is
            // placed.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + numero));
            ((Activity)context).startActivityForResult(callIntent,21);
        } catch (Exception exception) {
            exception.printStackTrace(System.out);
        }
    }

    public static Object getValue(JSONObject jObject, String key) {
        try{
            // Returns null instead of throwing when the key is missing or jObject is null.
            return jObject.get(key);
        }catch (Exception e){
            return null;
        }
    }

    public static JSONObject findLocalities(String search) {
        try {
            // The search text is encoded, and only it is logged, leaving the fixed credentials out
            // of the log.
            String params="user="+URLEncoder.encode(PHARMASO_USERNAME, "UTF-8")+"&password="+URLEncoder.encode(PHARMASO_USER_PASSWORD, "UTF-8")+
                    "&name="+URLEncoder.encode(search, "UTF-8");
            Log.i("PHARMASO", "PARAMS:name=" + search);
            String ret = executeCommand("localities?" + params);
            return new JSONObject(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject retrieveContacts() {
        try {
            // The same fixed credentials are sent as the only parameters. Only the user name is
            // logged.
            String params="user="+URLEncoder.encode(PHARMASO_USERNAME, "UTF-8")+"&password="+URLEncoder.encode(PHARMASO_USER_PASSWORD, "UTF-8");
            Log.i("PHARMASO", "PARAMS:user=" + PHARMASO_USERNAME);
            String ret = executeCommand("contacts?" + params);
            return new JSONObject(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static List<JSONObject> jsonArrayToList(JSONArray jArray){
        List<JSONObject> jsonList=new ArrayList<JSONObject>();
        // A null array gives an empty list.
        if(jArray==null)return jsonList;
        for (int i=0;i<jArray.length();i++){
            try {
                // Elements that are not JSON objects are logged and skipped, so the list can be
                // shorter than the array.
                jsonList.add(jArray.getJSONObject(i));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return jsonList;
    }

    /**
     * Matches the property name case-insensitively through toUpperCase. Returns "" when
     * READ_PHONE_STATE is not granted or the name is unknown. A null name throws
     * NullPointerException.
     */
    public static String findPropertyValue(Context ctx, String propertyName) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            if (propertyName.toUpperCase().equals("IMSI")) {
                return telephonyManager.getSubscriberId();
            } else if (propertyName.toUpperCase().equals("NETWORK")) {
                return telephonyManager.getSimOperatorName();
            } else if (propertyName.toUpperCase().equals("IMEI")) {
                return telephonyManager.getDeviceId();
            } else if (propertyName.toUpperCase().equals("MNC")) {
                // The network operator string is the MCC followed by the MNC. For example, "12345"
                // gives MCC "123" and MNC "45". A string shorter than three characters makes
                // substring throw to the caller.
                return telephonyManager.getNetworkOperator().substring(3);
            } else if (propertyName.toUpperCase().equals("MCC")) {
                return telephonyManager.getNetworkOperator().substring(0, 3);
            }
        }
        return "";
    }
}
