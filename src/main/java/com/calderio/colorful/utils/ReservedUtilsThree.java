/*
 * Empty final class with no members and no behavior.
 */
package com.calderio.colorful.utils;

public final class ReservedUtilsThree {
}
