package net.callafen.dev.ortmm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lazily created singleton over the private "UserInfo" preferences file. initialize must run
 * before any get or put.
 */
public class OrtmUserPreferences {

    /**
     * Singleton instance
     */
    private static OrtmUserPreferences mInstance = null;
    /**
     * Preference objet
     */
    private SharedPreferences mMyPreferences;
    /**
     * Java context
     */
    private Context mContext;


    /**
     * default constructor set to private for the singleton design
     */
    private OrtmUserPreferences() {}

    /**
     * instance method for singleton design
     *
     * @return OrtmUserPreferences
     */
    public static OrtmUserPreferences getInstance(){
        if(mInstance == null)
        {
            mInstance = new OrtmUserPreferences();
        }
        return mInstance;
    }

    /**
     * Initialize the preference object
     *
     * @param pContext
     */
    public void initialize( Context pContext){
        // Calling this again rebinds to the given context's preferences. The context is kept for
        // the singleton's lifetime.
        mContext = pContext;
        mMyPreferences = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }
    /**
     * return the context initialized
     *
     * @return
     */
    public Context getContext(){
        return mContext;
    }

    /**
     * save values in the preference variable
     *
     * @param pKey
     * @param pValue
     */
    public void putString(String pKey, String pValue){
        SharedPreferences.Editor prefsEditor = mMyPreferences.edit();
        prefsEditor.putString(pKey, pValue);
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        prefsEditor.commit();
    }

    /**
     * save values in the preference variable
     *
     * @param pKey
     * @param pValue
     */
    public void putBoolean(String pKey, boolean pValue){
        SharedPreferences.Editor prefsEditor = mMyPreferences.edit();
        prefsEditor.putBoolean(pKey, pValue);
        prefsEditor.commit();
    }

    /**
     * return a find string value
     * @param pKey
     * @return String
     */
    public String findStringValue(String pKey){
        // Returns null when the key has never been stored.
        return mMyPreferences.getString(pKey, null);
    }

    /**
     * return a find boolean value
     * @param pKey paramKey
     * @param pDefaultValue default value
     * @return boolean
     */
    public boolean findBooleanValue(String pKey, boolean pDefaultValue){
        return mMyPreferences.getBoolean(pKey, pDefaultValue);
    }


}
