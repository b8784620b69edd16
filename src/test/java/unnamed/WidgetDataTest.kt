/*
 * Checks how WidgetData parses a string map and that it survives a Parcelable round trip.
 */
package unnamed

import android.os.Parcel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetDataTest {
  @Test
  fun fromHashMapDefaultsAndParsesItsValues() {
    // An empty map gives empty strings, listening true and streaming 1.
    assertEquals(WidgetData("", "", "", "", true, 1), WidgetData.fromHashMap(hashMapOf()))
    assertTrue(WidgetData.fromHashMap(hashMapOf("isListening" to "TRUE")).isListening)
    assertFalse(WidgetData.fromHashMap(hashMapOf("isListening" to "no")).isListening)
    // streaming must be an integer string; a word such as "spotify" throws NumberFormatException.
    assertThrows(NumberFormatException::class.java) { WidgetData.fromHashMap(hashMapOf("streaming" to "spotify")) }
  }

  @Test
  fun parcelRoundTripKeepsEveryField() {
    val data = WidgetData("artist", "song", "cover", "friend", false, 7)
    val parcel = Parcel.obtain()
    data.writeToParcel(parcel, 0)
    // The parcel must be rewound to position 0 before the fields can be read back.
    parcel.setDataPosition(0)
    assertEquals(data, WidgetData.CREATOR.createFromParcel(parcel))
  }
}
