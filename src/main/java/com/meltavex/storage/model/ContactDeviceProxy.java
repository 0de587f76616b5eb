package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.meltavex.storage.model.vo.ContactVO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Reads the contacts of the device address book (those with an email) and their photos.
 */
public class ContactDeviceProxy {

    private final ContentResolver mContentResolver;

    public ContactDeviceProxy(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * The device contacts whose name or email contains the filter (all when it is empty), one per
     * email.
     */
    public ArrayList<ContactVO> getContactsFromDevice(CharSequence filter) {
        ArrayList<ContactVO> contacts = new ArrayList<>();
        String[] projection = {
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};
        String selection = ContactsContract.CommonDataKinds.Email.ADDRESS + " IS NOT NULL";
        String[] args = null;
        if (filter != null && filter.length() > 0) {
            selection += " AND (" + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ? OR "
                    + ContactsContract.CommonDataKinds.Email.ADDRESS + " LIKE ?)";
            String pattern = "%" + filter + "%";
            args = new String[]{pattern, pattern};
        }
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection,
                    selection, args, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContactVO vo = new ContactVO();
                    vo.id = cursor.getInt(0);
                    vo.name = cursor.getString(1);
                    vo.email = cursor.getString(2);
                    vo.thumbnailPath = cursor.getString(3);
                    contacts.add(vo);
                }
            }
        } catch (SecurityException e) {
            Timber.e(e, "No permission to read the device contacts");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * The contact's thumbnail scaled to scalePercent percent, or null when it has none.
     */
    public Bitmap loadContactThumbnail(String id, int scalePercent) {
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContentResolver, getContactUri(id));
        if (input == null) {
            return null;
        }
        try {
            return scale(BitmapFactory.decodeStream(input), scalePercent);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                Timber.e(e, "Failed to close the thumbnail stream");
            }
        }
    }

    /**
     * The contact's full size photo scaled to scalePercent percent, or null when it has none.
     */
    public Bitmap loadContactPhoto(String id, int scalePercent) throws IOException {
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContentResolver, getContactUri(id), true);
        if (input == null) {
            return null;
        }
        try {
            return scale(BitmapFactory.decodeStream(input), scalePercent);
        } finally {
            input.close();
        }
    }

    private static Uri getContactUri(String id) {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
    }

    private static Bitmap scale(Bitmap bitmap, int scalePercent) {
        if (bitmap == null || scalePercent <= 0 || scalePercent == 100) {
            return bitmap;
        }
        int width = Math.max(1, bitmap.getWidth() * scalePercent / 100);
        int height = Math.max(1, bitmap.getHeight() * scalePercent / 100);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
