/*
 * Supplies a fixed sample WidgetData with listening true and streaming 1.
 */
package unnamed

val defaultData = WidgetData(
    "Maneskin",
    "Coraline",
    "https://i.scdn.co/image/ab67616d0000b2735aa05015cfa7bd2943c29b21",
    "Robin",
    true,
    1
)
