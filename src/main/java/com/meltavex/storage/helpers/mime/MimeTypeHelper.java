package com.meltavex.storage.helpers.mime;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Knows the file extensions of each content group (pictures, audio, video, documents) and their
 * MIME types. Most checks take an extension or a MIME type.
 */
public class MimeTypeHelper {

    public static final String TYPE_PICTURE = "picture";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_DOCUMENT = "document";

    private static MimeTypeHelper sInstance;

    public final ArrayList<String> mime_picture = list("jpg", "jpeg", "png", "gif", "bmp", "webp", "tif", "tiff", "heic");
    public final ArrayList<String> mime_audio = list("mp3", "wav", "ogg", "m4a", "aac", "flac", "wma", "amr", "mid", "midi");
    public final ArrayList<String> mime_video = list("mp4", "3gp", "mkv", "webm", "avi", "mov", "wmv", "flv", "m4v", "mpg", "mpeg");
    public final ArrayList<String> mime_pdf = list("pdf");
    public final ArrayList<String> mime_text = list("txt", "doc", "docx", "odt", "rtf", "html", "htm", "xml", "csv", "log");
    public final ArrayList<String> mime_spreadsheet = list("xls", "xlsx", "ods");
    public final ArrayList<String> mime_presentation = list("ppt", "pptx", "odp");
    public final ArrayList<String> mime_presentation_unsupport = list("key", "pps", "ppsx");
    public final ArrayList<String> mime_ecard = list("ecard");
    public final ArrayList<String> mime_vcf = list("vcf");
    public final ArrayList<String> mime_vcs = list("vcs");

    private final ArrayList<String> mNativePicture = list("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private final ArrayList<String> mNativeAudio = list("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "mid", "midi");
    private final ArrayList<String> mNativeVideo = list("mp4", "3gp", "mkv", "webm");

    public static synchronized MimeTypeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MimeTypeHelper();
        }
        return sInstance;
    }

    private static ArrayList<String> list(String... extensions) {
        return new ArrayList<>(Arrays.asList(extensions));
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.US);
    }

    private static boolean isMimeType(String value) {
        return value.indexOf('/') > 0;
    }

    public ArrayList<String> getDocumentExtensions() {
        ArrayList<String> documents = new ArrayList<>();
        documents.addAll(mime_pdf);
        documents.addAll(mime_text);
        documents.addAll(mime_spreadsheet);
        documents.addAll(mime_presentation);
        documents.addAll(mime_presentation_unsupport);
        documents.addAll(mime_ecard);
        documents.addAll(mime_vcf);
        documents.addAll(mime_vcs);
        return documents;
    }

    /**
     * MIME type of the extension, or null when it is unknown.
     */
    public String getMimeTypeFromExtension(String extension) {
        String ext = normalize(extension);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type != null) {
            return type;
        }
        if (mime_picture.contains(ext)) return "image/" + ext;
        if (mime_audio.contains(ext)) return "audio/" + ext;
        if (mime_video.contains(ext)) return "video/" + ext;
        if (mime_pdf.contains(ext)) return "application/pdf";
        if (mime_vcf.contains(ext)) return "text/x-vcard";
        if (mime_vcs.contains(ext)) return "text/x-vcalendar";
        return null;
    }

    /**
     * The MIME type of the extension (falling back to the extension itself): files of one type
     * compare equal.
     */
    public String getFileType(String extension) {
        String type = getMimeTypeFromExtension(extension);
        return type != null ? type : normalize(extension);
    }

    public boolean isPicture(String extOrType) {
        String value = normalize(extOrType);
        return isMimeType(value) ? value.startsWith("image/") : mime_picture.contains(value);
    }

    public boolean isAudio(String extOrType) {
        String value = normalize(extOrType);
        return isMimeType(value) ? value.startsWith("audio/") : mime_audio.contains(value);
    }

    public boolean isVideo(String extOrType) {
        String value = normalize(extOrType);
        return isMimeType(value) ? value.startsWith("video/") : mime_video.contains(value);
    }

    public boolean isVideoAudio(String extOrType) {
        return isVideo(extOrType) || isAudio(extOrType);
    }

    public boolean isPDF(String extension) {
        return mime_pdf.contains(normalize(extension));
    }

    public boolean isDocument(String extension) {
        return getDocumentExtensions().contains(normalize(extension));
    }

    public boolean isNativeSupportedPicture(String extOrType) {
        return isNativeSupported(mNativePicture, extOrType);
    }

    public boolean isNativeSupportedAudio(String extOrType) {
        return isNativeSupported(mNativeAudio, extOrType);
    }

    public boolean isNativeSupportedVideo(String extOrType) {
        return isNativeSupported(mNativeVideo, extOrType);
    }

    private boolean isNativeSupported(ArrayList<String> supported, String extOrType) {
        String value = normalize(extOrType);
        if (!isMimeType(value)) {
            return supported.contains(value);
        }
        for (String ext : supported) {
            if (value.equals(getMimeTypeFromExtension(ext))) {
                return true;
            }
        }
        return false;
    }

    /**
     * All extensions of the group the extension belongs to, or null when it is in none.
     */
    public ArrayList<String> getTypesByExt(String extension) {
        String ext = normalize(extension);
        if (mime_picture.contains(ext)) return new ArrayList<>(mime_picture);
        if (mime_audio.contains(ext)) return new ArrayList<>(mime_audio);
        if (mime_video.contains(ext)) return new ArrayList<>(mime_video);
        if (isDocument(ext)) return getDocumentExtensions();
        return null;
    }

    /**
     * The comparator's extensions as a JSON array for the "_mime_in_json" query; null for all
     * files.
     */
    public String getMimeTypeStr(IFileMimeComparator comparator) {
        if (comparator == null || comparator.getType() == IFileMimeComparator.TYPE_ALL) {
            return null;
        }
        StringBuilder json = new StringBuilder("[");
        for (String ext : comparator.getExtensions()) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append('"').append(ext).append('"');
        }
        return json.append(']').toString();
    }
}
