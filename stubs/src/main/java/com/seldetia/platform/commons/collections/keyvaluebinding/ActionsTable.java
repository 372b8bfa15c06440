// Replacement of the platform SDK class ActionsTable, written from this project's calls (the SDK is its maker's and is not served).
package com.seldetia.platform.commons.collections.keyvaluebinding;

public class ActionsTable {
}
