// Replacement of the platform SDK class SortCriteria, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.contacts.protocol.contactserver;

public class SortCriteria {
}
