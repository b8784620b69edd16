/*
 * Holds one listening entry (four strings, a listening flag and a streaming count) and converts it
 * to and from an Android Parcel or a string HashMap. writeToParcel and CREATOR.createFromParcel
 * must use the same field order: four strings, then two ints. fromHashMap fills absent keys with
 * defaults instead of failing.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap

data class WidgetData(
    val artistName: String,
    val songName: String,
    val albumCoverURL: String,
    val friendName: String,
    val isListening: Boolean,
    var streaming: Int
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(artistName)
        dest.writeString(songName)
        dest.writeString(albumCoverURL)
        dest.writeString(friendName)
        // The flag is written as 1 or 0, and createFromParcel reads any nonzero int back as true.
        dest.writeInt(if(isListening) 1 else 0)
        dest.writeInt(streaming)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetData> = object : Parcelable.Creator<WidgetData> {
            override fun createFromParcel(source: Parcel): WidgetData {
                return WidgetData(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt() != 0,
                    source.readInt()
                )
            }

            override fun newArray(size: Int): Array<WidgetData?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Missing keys give empty strings, isListening true and streaming 1. A present isListening
         * other than "true" (any case) gives false. A non-numeric streaming value makes toInt
         * throw NumberFormatException.
         */
        fun fromHashMap(map: HashMap<String, String>): WidgetData {
            return WidgetData(
                map["artistName"] ?: "",
                map["songName"] ?: "",
                map["albumCoverURL"] ?: "",
                map["friendName"] ?: "",
                map["isListening"]?.toBoolean() ?: true,
                map["streaming"]?.toInt() ?: 1
            )
        }
    }
}
