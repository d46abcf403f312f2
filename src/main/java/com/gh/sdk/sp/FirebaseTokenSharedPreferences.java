/*
 * Keeps one string, under key FIREBASE_TOKEN, in the private preferences file
 * gh_firebase_token_sp. setFirebaseToken writes it synchronously through an editor made once in
 * the constructor, and getFirebaseToken returns null until a token is saved.
 */
package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseTokenSharedPreferences {

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    private String FILE_NAME = "gh_firebase_token_sp";
    public static final String FIREBASE_TOKEN = "firebaseToken";


    public FirebaseTokenSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }
    /**
     * FIREBASE_TOKEN
     */
    public void  setFirebaseToken( String firebaseToken ) {
        editor.putString( FIREBASE_TOKEN, firebaseToken );
        editor.commit();
    }

    public String getFirebaseToken(){
        return mSharedPreferences.getString( FIREBASE_TOKEN,null );
    }

}
