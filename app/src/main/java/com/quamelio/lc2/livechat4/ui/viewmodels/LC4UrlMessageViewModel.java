/*
 * Message item for a message carrying a URL, with link-preview fields (title, description, image,
 * MIME type) and a scrapped flag that setters fill in after construction. hasContent decides
 * whether the preview has enough to show, choosing between a text test and an image test by
 * whether mimeType is null. It parcels the message fields first, then the preview fields, and
 * reads them back in the same order.
 */
package com.quamelio.lc2.livechat4.ui.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LC4UrlMessageViewModel extends LC4MessageViewModel implements Parcelable {
    private String pageTitle = "";
    private String pageDescription = "";
    private String pageImage = "";
    private boolean scrapped = false;
    /**
     * The only final preview field: set from the url constructor argument and never changed
     * afterwards.
     */
    private final String pageUrl;
    private String mimeType = "";

    /**
     * The boolean named change here is passed into the superclass slot named sourceRequired.
     */
    public LC4UrlMessageViewModel(String id, String authorName, String text, String authorAvatarUrl, int type, long timeStamp, int status, long readTime, boolean change, String url) {
        super(id, authorName, text, authorAvatarUrl, type, timeStamp, status, readTime, change);
        pageUrl = url;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageDescription() {
        return pageDescription;
    }

    public String getPageImage() {
        return pageImage;
    }

    public boolean isScrapped() {
        return scrapped;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean hasContent() {
        // hasTextPreview needs mimeType null while hasImagePreview needs it non-null, so the initial
        // "" counts for hasImagePreview. With a null mimeType, content means title plus description;
        // otherwise it means an image.
        boolean hasTextPreview = !TextUtils.isEmpty(pageDescription) && !TextUtils.isEmpty(pageTitle) && mimeType == null;
        // Example: with title and description set and mimeType still at its initial value, the
        // result is false unless pageImage is non-empty; after setMimeType(null), the same title
        // and description give true.
        boolean hasImagePreview = !TextUtils.isEmpty(pageImage) && mimeType != null;
        return hasTextPreview || hasImagePreview;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPageDescription(String pageDescription) {
        this.pageDescription = pageDescription;
    }

    public void setPageImage(String pageImage) {
        this.pageImage = pageImage;
    }

    public void setScrapped(boolean scrapped) {
        this.scrapped = scrapped;
    }

    /**
     * Passing null switches hasContent from the image test to the title-plus-description test.
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pageTitle);
        dest.writeString(pageDescription);
        dest.writeString(pageImage);
        // scrapped is written as 0 for true and 1 for false; the Parcel constructor reads 0 back
        // as true, so the two lines must change together.
        dest.writeInt(scrapped ? 0 : 1);
        dest.writeString(pageUrl);
        dest.writeString(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LC4UrlMessageViewModel> CREATOR = new Creator<LC4UrlMessageViewModel>() {
        @Override
        public LC4UrlMessageViewModel createFromParcel(Parcel in) {
            return new LC4UrlMessageViewModel(in);
        }

        @Override
        public LC4UrlMessageViewModel[] newArray(int size) {
            return new LC4UrlMessageViewModel[size];
        }
    };

    /**
     * Reads in writeToParcel's order after super(in) takes the message fields; pageUrl is final,
     * so it can be assigned only here or in the public constructor.
     */
    protected LC4UrlMessageViewModel(Parcel in) {
        super(in);
        pageTitle = in.readString();
        pageDescription = in.readString();
        pageImage = in.readString();
        scrapped = in.readInt() == 0;
        pageUrl = in.readString();
        mimeType = in.readString();
    }

}
