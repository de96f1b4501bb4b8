/*
 * Represents one canned-response entry with its text, tags and the search query it was built for,
 * and decides at construction whether any tag contains that query. compareTo ranks entries by that
 * match flag, then by their alphabetically lowest tag, then tag count, then text. A caller can
 * freeze the flag used for ranking through the old-state setters, so an entry keeps its place
 * until resetOldState runs. getSortedTags reorders a copy of the tags around the query with the
 * inner comparator, and the parcel methods carry every field, the frozen state included.
 */
package com.quamelio.lc2.compkit.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.foundation.helpers.CompareHelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class CannedViewModel extends BaseViewModel implements Parcelable {
    public static final int TAG_DOESNT_MATCH = 0;
    public static final int TAG_MATCHES = 1;

    private final String text;
    private final String[] tags;
    private final String query;
    /**
     * TAG_MATCHES when some tag contains the query ignoring case, TAG_DOESNT_MATCH otherwise; it
     * is never changed after construction.
     */
    private int hasMatchingTag;

    /**
     * -1 means no frozen state; any other value stands in for hasMatchingTag when compareTo ranks
     * entries.
     */
    private int oldHasMatchingTag = -1;

    private TagsComparator tagsComparator = new TagsComparator();

    public CannedViewModel(String id, String text, String[] tags, String query) {
        super(Types.CANNED_ENTRY, id);
        this.text = text;
        this.tags = tags;
        this.query = query;
        this.hasMatchingTag = TAG_DOESNT_MATCH;
        // A null or empty query leaves the flag at TAG_DOESNT_MATCH. Both sides are lowercased
        // with Locale.ROOT, so tag "Billing" matches query "BILL"; the loop keeps going after a
        // hit, which does not change the result.
        if (!TextUtils.isEmpty(query)) {
            for (String tag : tags) {
                if (tag.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                    hasMatchingTag = TAG_MATCHES;
                }
            }
        }
    }

    private int getHasMatchingTagForComparison() {
        return this.oldHasMatchingTag != -1 ? this.oldHasMatchingTag : this.hasMatchingTag;
    }

    public int compareTo(CannedViewModel other) {
        int result;

        // Match state is compared first, using the frozen value where one is set; each later key
        // (lowest tag, then tag count, then text) is compared only when all earlier keys are
        // equal.
        result = CompareHelper.compareInverse(getHasMatchingTagForComparison(), other.getHasMatchingTagForComparison());
        if (result == 0) {
            // The lowest tag is chosen ignoring case but is compared here with case-sensitive
            // String.compareTo.
            result = getFirstAlphabeticTag().compareTo(other.getFirstAlphabeticTag());
            if (result == 0) {
                result = CompareHelper.compare(tags.length, other.getTags().length);
                if (result == 0) {
                    result = getText().compareTo(other.getText());
                }
            }
        }

        return result;
    }

    /**
     * @return lexicographically lowest tag, if there is only one tag this method will return that tag
     */
    public String getFirstAlphabeticTag() {
        if (tags.length == 1) {
            return tags[0];
        } else {
            // Keeps the first tag that is strictly lower ignoring case, so ["beta", "Alpha",
            // "alpha"] gives "Alpha"; an empty array gives null.
            String firstAlphabeticTag = null;

            for (String tag : tags) {
                if (firstAlphabeticTag == null || tag.compareToIgnoreCase(firstAlphabeticTag) < 0) {
                    firstAlphabeticTag = tag;
                }
            }
            return firstAlphabeticTag;
        }
    }

    public int getHasMatchingTag() {
        return hasMatchingTag;
    }

    public String getQuery() {
        return query;
    }

    public String[] getSortedTags() {
        // Without a query the caller gets the stored array itself, not a copy.
        if (TextUtils.isEmpty(query)) {
            return tags;
        } else {
            // Sorting a copy leaves the tags array, and so getFirstAlphabeticTag and compareTo,
            // unaffected.
            String[] sortedTags = Arrays.copyOf(tags, tags.length);
            // The comparator is a shared field, so its query must be set before each sort.
            tagsComparator.setQuery(query);
            Arrays.sort(sortedTags, tagsComparator);

            return sortedTags;
        }
    }

    public String[] getTags() {
        return tags;
    }

    public String getText() {
        return text;
    }

    public boolean hasOldMatchingState() {
        return oldHasMatchingTag != -1;
    }

    public void resetOldState() {
        oldHasMatchingTag = -1;
    }

    public void setOldHasMatchingTag(int oldState) {
        oldHasMatchingTag = oldState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written after the base class's data and must be read back in this same order
        // by the Parcel constructor.
        super.writeToParcel(parcel, flags);
        parcel.writeString(text);
        parcel.writeStringArray(tags);
        parcel.writeString(query);
        parcel.writeInt(hasMatchingTag);
        parcel.writeInt(oldHasMatchingTag);
    }

    protected CannedViewModel(Parcel in) {
        super(in);
        text = in.readString();
        tags = in.createStringArray();
        query = in.readString();
        hasMatchingTag = in.readInt();
        oldHasMatchingTag = in.readInt();
    }

    public static final Creator<CannedViewModel> CREATOR = new Creator<CannedViewModel>() {
        @Override
        public CannedViewModel createFromParcel(Parcel in) {
            return new CannedViewModel(in);
        }

        @Override
        public CannedViewModel[] newArray(int size) {
            return new CannedViewModel[size];
        }
    };

    /**
     * Orders tags ignoring case: those starting with the query first, then those merely containing
     * it, then the rest, alphabetically within each group. With query "ca", ["abc", "scan", "cat"]
     * sorts to "cat", "scan", "abc".
     */
    private class TagsComparator implements Comparator<String> {

        private String query;

        public void setQuery(String query) {
            // Lowercased once here, so compare only has to lowercase the two tags.
            this.query = query.toLowerCase(Locale.ROOT);
        }

        @Override
        public int compare(String o1, String o2) {
            o1 = o1.toLowerCase(Locale.ROOT);
            o2 = o2.toLowerCase(Locale.ROOT);

            if (o1.startsWith(query) && o2.startsWith(query)) {
                return o1.compareTo(o2);
            }

            if (o1.startsWith(query) && o2.contains(query)) {
                return -1;
            }

            if (o1.contains(query) && o2.startsWith(query)) {
                return 1;
            }

            if (o1.contains(query) && o2.contains(query)) {
                return o1.compareTo(o2);
            }

            if (o1.contains(query)) {
                return -1;
            }

            if (o2.contains(query)) {
                return 1;
            }

            return o1.compareTo(o2);
        }
    }
}
