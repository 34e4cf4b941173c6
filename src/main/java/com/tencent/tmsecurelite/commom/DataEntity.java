/*
 * A JSONObject that crosses Binder as a single string: the Parcel constructor parses what
 * writeToParcel wrote, and the static pair does the same for lists behind a leading count. Reads
 * must follow the same order as the writes, because a Parcel has no field names.
 */
package com.tencent.tmsecurelite.commom;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One result of the security service: a JSON object that crosses Binder as its text.
 */
public class DataEntity extends JSONObject {

	public DataEntity(Parcel source) throws JSONException {
		// Throws JSONException when the string read is not a JSON object.
		super(source.readString());
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(toString());
	}

	/**
	 * The list is written as its size followed by each entity's text, and read back in that order.
	 * An entity that does not parse is left out.
	 */
	public static void writeToParcel(ArrayList<DataEntity> array, Parcel dest) {
		dest.writeInt(array.size());
		for (DataEntity entity : array) {
			entity.writeToParcel(dest, 0);
		}
	}

	public static ArrayList<DataEntity> readFromParcel(Parcel source) {
		int size = source.readInt();
		ArrayList<DataEntity> array = new ArrayList<DataEntity>(size);
		for (int i = 0; i < size; i++) {
			try {
				array.add(new DataEntity(source));
			} catch (JSONException e) {
				// The bad entity's string has already been consumed, so the loop stays aligned on
				// the next one; the returned list can be shorter than size.
				e.printStackTrace();
			}
		}
		return array;
	}
}
