// Stand-in for a ProGuard-renamed class of the Amazon Mobile Ads SDK: the SDK side of one ad
// request, that is the slot being filled.
package com.amazon.device.ads;

class bn {
    private final Slot slot;

    bn(Integer slotId, String maxSize) {
        slot = new Slot(slotId, maxSize);
    }

    Slot a() {
        return slot;
    }

    static class Slot {
        private final Integer slotId;
        private final String maxSize;

        Slot(Integer slotId, String maxSize) {
            this.slotId = slotId;
            this.maxSize = maxSize;
        }

        Integer n() {
            return slotId;
        }

        /** The largest ad size, e.g. "320x50". */
        String r() {
            return maxSize;
        }
    }
}
