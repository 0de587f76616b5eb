package com.meltavex.storage.view.menu;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * The items of a menu resource (id, title, icon resource) read in order, minus the ids to hide.
 */
public class Actions {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public Integer[] ids;
    public String[] actionLabels;
    public int[] actionIcons;

    public Actions(Context context, int menuRes, Set<Integer> invisibleIds) {
        List<Integer> idList = new ArrayList<>();
        List<String> labelList = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(menuRes);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
                    if (id != 0 && (invisibleIds == null || !invisibleIds.contains(id))) {
                        int titleRes = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
                        String title = titleRes != 0 ? context.getString(titleRes)
                                : parser.getAttributeValue(ANDROID_NS, "title");
                        idList.add(id);
                        labelList.add(title);
                        iconList.add(parser.getAttributeResourceValue(ANDROID_NS, "icon", 0));
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Timber.e(e, "Cannot read menu %d", menuRes);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        ids = idList.toArray(new Integer[idList.size()]);
        actionLabels = labelList.toArray(new String[labelList.size()]);
        actionIcons = new int[iconList.size()];
        for (int i = 0; i < actionIcons.length; i++) {
            actionIcons[i] = iconList.get(i);
        }
    }
}
