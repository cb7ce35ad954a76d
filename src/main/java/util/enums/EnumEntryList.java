package util.enums;

import java.util.List;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Read-only list view of enum entries.
 */
public interface EnumEntryList extends List, KMappedMarker {
}
