/*
 * Packs several unrelated roles into one mutable object chosen by kind, with size and data reused
 * differently per kind. Each constructor fixes the kind. The methods cast data without checking
 * kind, so each method only works on a Buffer built by the matching constructor and otherwise
 * throws ClassCastException. The Version table uses the kind 0 form to carry a codeword count and
 * its block list.
 */
package app.codec;

import android.view.View;

import app.collect.IntList;

import app.common.MathUtils;

import app.extractor.ByteInput;
import app.extractor.ExtractorPart;

import app.media.Formats;
import app.media.ScratchBuffer;

import app.session.SessionUtils;

import app.view.ViewAction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Buffer implements ExtractorPart, ViewAction {
    public final int kind;
    public Object data; // BottomSheetBehavior, ArrayList, long[], SessionUtils[], ScratchBuffer or IntList, depending on kind
    /**
     * The meaning depends on kind: element count for kind 7, bytes consumed for kind 3, read
     * cursor for kind 2, major brand for kind 4, and the count or selected item for kinds 0 and 6.
     */
    public int size;

    public Buffer(int size, int kind, Object data) {
        this.kind = kind;
        this.data = data;
        this.size = size;
    }

    /**
     * The array is copied, so later writes by the caller don't reach this Buffer. A null or empty
     * array becomes IntList.EMPTY, and size holds the major brand that toString prints.
     */
    public Buffer(int[] data, int size) {
        this.kind = 4;
        this.size = size;
        IntList tracks = IntList.EMPTY;
        if (data != null && data.length != 0) {
            int[] copy = Arrays.copyOf(data, data.length);
            tracks = new IntList(copy, copy.length);
        }
        this.data = tracks;
    }

    public Buffer(int selectedItem, SessionUtils dummyDestination) {
        this.kind = 0;
        this.size = selectedItem;
        this.data = new SessionUtils[] {
                dummyDestination
        };
    }

    /**
     * This two-block form fixes size at 62; Version number 24 uses it.
     */
    public Buffer(SessionUtils fakeInternalTrack,
           SessionUtils fakeExternalTrack
    ) {
        this.kind = 0;
        this.size = 62;
        this.data = new SessionUtils[] {
                fakeInternalTrack,
                fakeExternalTrack
        };
    }

    /**
     * The eight scratch bytes cover the longest value readVarLong accepts: one lead byte plus up
     * to seven more.
     */
    public Buffer() {
        this.kind = 3;
        this.data = new ScratchBuffer(8);
    }

    public Buffer(ArrayList entries) {
        this.kind = 2;
        this.data = entries;
    }

    public Buffer(
            boolean chunkLengthChangeSupported,
            boolean chunkBoundarySupported,
            boolean chunkClippingSupported
    ) {
        this.kind = 1;
        // Stores 1 if any flag is set and 0 otherwise; data stays null.
        this.size = chunkLengthChangeSupported || chunkBoundarySupported || chunkClippingSupported ? 1 : 0;
    }

    public Buffer(int maxSize) {
        this.kind = 7;
        this.data = new long[maxSize];
    }

    public Buffer(int selectedItem, SessionUtils[] dummyDestinations) {
        this.kind = 6;
        this.size = selectedItem;
        this.data = dummyDestinations;
    }

    public void add(long value) {
        int capacity = ((long[])this.data).length;
        // Capacity doubles only when full, so an array of length 4 grows to 8 on the fifth add.
        if (this.size == capacity) {
            this.data = Arrays.copyOf(((long[])this.data), this.size * 2);
        }
        ((long[])this.data)[this.size++] = value;
    }

    public void addAll(long[] values) {
        int targetCapacity = this.size + values.length;
        int capacity = ((long[])this.data).length;
        // Grows to the larger of double the capacity or the exact need: size 3, capacity 4 and six
        // new values give max(8, 9) = 9.
        if (targetCapacity > capacity) {
            capacity = Math.max(capacity * 2, targetCapacity);
            this.data = Arrays.copyOf(((long[])this.data), capacity);
        }
        System.arraycopy(values, 0, ((long[])this.data), this.size, values.length);
        this.size = targetCapacity;
    }

    public long get(int index) {
        // The check uses the element count, not the array length, so spare slots past size can't
        // be read.
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(MathUtils.concat(index, "Invalid index ", ", size is ") + this.size);
        } else {
            return ((long[])data)[index];
        }
    }

    @Override
    public boolean onSheetChanged(View view) {
        ((BottomSheetBehavior)this.data).K(this.size);
        return true;
    }

    public boolean hasNext() {
        // Here size serves as a cursor into the list.
        return this.size < ((ArrayList<?>)data).size();
    }

    public String toString() {
        switch (kind) {
            case 4:
                IntList trackTypes = (IntList)data;
                List<String> compatibleBrands = new ArrayList<>(trackTypes.size);
                for (int i = 0; i < trackTypes.size; i++) {
                    compatibleBrands.add(Formats.brandToString(trackTypes.get(i)));
                }
                return "UnsupportedBrands{" +
                        "major=" + Formats.brandToString(this.size) +
                        ", compatible=" + compatibleBrands +
                        '}';

            default:
                return super.toString();
        }
    }

    // The count of leading zero bits in the first byte gives the number of bytes that follow.
    public long readVarLong(ByteInput input) {
        ScratchBuffer varintBytes = ((ScratchBuffer)data);
        input.readFully(varintBytes.data, 0, 1, false);
        int mask;
        int rest;
        long value = varintBytes.data[0] & 0xFF;
        // A zero lead byte has no marker bit, so it returns Long.MIN_VALUE without reading further
        // or advancing size.
        if (value == 0x00) {
            return Long.MIN_VALUE;
        } else {
            mask = 0x80;
            rest = 0;
            // For a lead byte of 0x41 the mask stops at 0x40 with rest = 1; the value becomes
            // 0x01, and a following byte 0x23 gives 0x0123 = 291 with size advanced by 2.
            while ((value & mask) == 0) {
                mask = mask >> 1;
                rest++;
            }
            // Clearing the marker bit leaves the lead byte's low bits as the most significant part
            // of the value.
            value &= ~mask;
            input.readFully(varintBytes.data, 1, rest, false);
            for (int b = 0; b < rest; b++) {
                value <<= 8;
                value += varintBytes.data[1 + b] & 0xFF;
            }
            // size accumulates the total bytes consumed across calls.
            this.size += 1 + rest;
            return value;
        }
    }
}
