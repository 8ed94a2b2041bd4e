/*
 * Holds two strings and moves them through a Parcel. writeToParcel writes first and then second,
 * and CREATOR rebuilds a pair through the Parcel constructor, which reads them back in the same
 * order.
 */
package app.model.pair;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wrapper for a pair of strings
 */
public final class StringPair implements Parcelable {

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel, and it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();

    public String first;



    public String second;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if(dest == null) {
            Intrinsics.throwNpe("parcel");
            throw null;
        } else {
            // The order matters: the Parcel constructor reads first and then second, so reordering
            // these writes would swap the fields on the receiving side.
            dest.writeString(this.first);
            dest.writeString(this.second);
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special contents such as file descriptors.
        return 0;
    }

    public StringPair(String paramString1, String paramString2) {
        if(paramString1 == null) {
            Intrinsics.throwNpe("paramString1");
            throw null;
        } else if(paramString2 == null) {
            Intrinsics.throwNpe("paramString2");
            throw null;
        } else {
            // The first argument is stored in second and the second argument in first, and both
            // must be non-null.
            this.second = paramString1;
            this.first = paramString2;
        }
    }

    /**
     * The marker parameter is not read. A null read for either string throws, so a pair written
     * with a null field cannot be restored.
     */
    public StringPair(Parcel in, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        String value = in.readString();
        if(value == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        this.first = value;
        value = in.readString();
        if(value == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        this.second = value;
    }

    public static final class StringPairCreator implements Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel in) {
            if(in == null) {
                Intrinsics.throwNpe("in");
                throw null;
            }
            else {
                return new StringPair(in, null);
            }
        }

        @Override
        public Object[] newArray(int size) {
            // Returns an array of the given length whose slots are all null.
            return new StringPair[size];
        }
    }
}
