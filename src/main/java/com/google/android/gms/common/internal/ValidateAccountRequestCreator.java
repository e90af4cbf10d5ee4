/*
 * Rebuilds a ValidateAccountRequest from a safe-parcel by reading fields up to the end position
 * given in the object header. Field 1 supplies the version code, and any other field is skipped,
 * so extra fields from the writer do not stop the read.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Relit une {@link ValidateAccountRequest} écrite par son writeToParcel (champ 1 : numéro de version).
 */
public class ValidateAccountRequestCreator implements Parcelable.Creator<ValidateAccountRequest>
{
	@Override
	public ValidateAccountRequest createFromParcel(Parcel source)
	{
		int fin = SafeParcelReader.validateObjectHeader(source);
		// Stays 0 when field 1 is absent from the parcel.
		int versionCode = 0;
		while(source.dataPosition() < fin)
		{
			int header = SafeParcelReader.readHeader(source);
			if(SafeParcelReader.getFieldId(header) == 1)
			{
				versionCode = SafeParcelReader.readInt(source, header);
			}
			else
			{
				SafeParcelReader.skipUnknownField(source, header);
			}
		}
		// Checks that the loop stopped exactly at the end position given in the header.
		SafeParcelReader.ensureAtEnd(source, fin);
		return new ValidateAccountRequest(versionCode);
	}

	@Override
	public ValidateAccountRequest[] newArray(int size)
	{
		return new ValidateAccountRequest[size];
	}
}
