/*
 * Stores and reads per-contact avatar hashes in a private SQLite database named "Avatars" through
 * one shared instance. Every method opens the database from Main's context, creates the Avatar
 * table if it is missing, runs its query and closes the cursor and database before returning, so
 * no connection is held between calls and Main must already have an instance. Writes keep one row
 * per contact id by checking for a row before choosing update or insert.
 */
package com.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamelio.gui.Main;

public class AvatarQueries {
    private static final AvatarQueries ourInstance = new AvatarQueries();

    public static AvatarQueries getInstance() {
        return ourInstance;
    }

    private AvatarQueries() {

    }

    /**
     * Upserts the hash: if a row matches, it is updated (every row with that id, should duplicates
     * exist); otherwise a row is inserted. A null contactId or hash passes through String.valueOf
     * and is stored as the text "null".
     */
    public void addAvatarToDb(String contactId, String avatarMd5){

        SQLiteDatabase db=Main.getInstance().openOrCreateDatabase("Avatars", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Avatar (ContactId VARCHAR, AvatarHash VARCHAR)");
        String avatarHash=avatarMd5;
        Cursor avatar=db.rawQuery("SELECT * FROM Avatar WHERE ContactId=?",new String[]{String.valueOf(contactId)});
        if(avatar.getCount()>0)
            db.execSQL("UPDATE Avatar SET AvatarHash=? WHERE ContactId=?;",
                    new Object[]{String.valueOf(avatarHash), String.valueOf(contactId)});
        else
            db.execSQL("INSERT INTO Avatar (ContactId, AvatarHash) VALUES (?,?);",
                    new Object[]{String.valueOf(contactId), String.valueOf(avatarHash)});

        avatar.close();
        db.close();

    }

    /**
     * Returns the hash of the first matching row, or the string "0" when no row matches.
     */
    public String getAvatarHash(String contactId){

        SQLiteDatabase db=Main.getInstance().openOrCreateDatabase("Avatars", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Avatar (ContactId VARCHAR, AvatarHash VARCHAR)");

        Cursor kursor = db.rawQuery("SELECT AvatarHash FROM "+"Avatar"+" WHERE ContactId=?;",
                new String[]{String.valueOf(contactId)});

        kursor.moveToFirst();
        String avatarHash;

        // On an empty cursor moveToFirst returns false, so the row is read only after the count
        // check.
        if(kursor.getCount()>0)
            avatarHash = kursor.getString(0);
        else
            avatarHash="0";

        kursor.close();
        db.close();
        return avatarHash;
    }


    public byte[] getAvatar(String contactId){

        SQLiteDatabase db=Main.getInstance().openOrCreateDatabase("Avatars", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Avatar (ContactId VARCHAR, AvatarHash VARCHAR)");

        Cursor kursor = db.rawQuery("SELECT AvatarData FROM "+"Avatar"+" WHERE ContactId=?;",
                new String[]{String.valueOf(contactId)});

        kursor.moveToFirst();
        byte[] bytes;

        // Returns null when no row matches the contact id.
        if(kursor.getCount()>0)
            bytes = kursor.getBlob(0);
        else
            bytes=null;

        kursor.close();
        db.close();
        return bytes;
    }
}
