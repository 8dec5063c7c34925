package com.calderio.colorful.constants;

/**
 * What PlayService.next and prev pick: the neighbouring track (LOOP), another track at random
 * (SHUFFLE) or the same track again (SINGLE).
 */
public enum PlayModeEnum {
    LOOP,
    SHUFFLE,
    SINGLE
}
