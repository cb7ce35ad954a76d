package util.enums;

import java.util.List;

import markers.CollectionMarker;

/**
 * Read-only list view of enum entries.
 */
public interface EnumEntryList extends List, CollectionMarker {
}
