// Replacement of the platform SDK class DateTimeConverter, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.commons.util;

public class DateTimeConverter {
}
