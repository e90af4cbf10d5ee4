/*
 * A parcelable request that carries only an integer version code and writes it as a SafeParcel
 * object with that value under field id 1.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

@Deprecated
public class ValidateAccountRequest extends AbstractSafeParcelable {
    /**
     * Rebuilds instances when this request is read back from a Parcel.
     */
    public static final Parcelable.Creator<ValidateAccountRequest> CREATOR = new ValidateAccountRequestCreator();
    private final int zzal;

    ValidateAccountRequest(int versionCode) {
        this.zzal = versionCode;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // The header and its matching finish bracket the field, so reading code can locate the
        // object's extent.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.zzal);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
