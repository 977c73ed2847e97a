/*
 * Holds a signed-in user's identity, access token, organisation fields and audit permission, read
 * from JSON through the Gson names and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor work as a pair: the constructor must read the ten
 * values in exactly the order they are written, or the fields shift.
 */
package com.example.wonderlaaudit.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("user_id") var userId: Int,
    @SerializedName("access_token") var accessToken: String,
    var firstname: String,
    var lastname: String,
    var department: String,
    var park: String,
    @SerializedName("profile_picture") var profilePicture: String,
    @SerializedName("user_type") var userType: String,
    var role: String,
    var hasAuditAccess : Boolean
) : Parcelable {
    /**
     * Each readString is forced non-null with !!, so a parcel holding a null string makes this
     * throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userId)
        parcel.writeString(accessToken)
        parcel.writeString(firstname)
        parcel.writeString(lastname)
        parcel.writeString(department)
        parcel.writeString(park)
        parcel.writeString(profilePicture)
        parcel.writeString(userType)
        parcel.writeString(role)
        // The flag is stored as 1 or 0, and the constructor turns any non-zero value back into
        // true.
        parcel.writeInt(if (hasAuditAccess) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
