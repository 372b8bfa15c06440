// Replacement of the platform SDK's enumeration base, written from this project's calls: asInteger(),
// static getValue(Class, int) and toString() giving the constant's name.
package com.seldetia.platform.commons.util;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class SdkEnum implements Serializable {
	private final String name;
	private final int value;

	protected SdkEnum(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public int asInteger() {
		return value;
	}

	public String toString() {
		return name;
	}

	/** The constant of that class with that number, or null. */
	public static SdkEnum getValue(Class<?> type, int value) {
		for (SdkEnum constant : constants(type))
			if (constant.value == value)
				return constant;
		return null;
	}

	/** The constant of that class with that name, or null. */
	public static SdkEnum getValue(Class<?> type, String name) {
		for (SdkEnum constant : constants(type))
			if (constant.name.equalsIgnoreCase(name))
				return constant;
		return null;
	}

	private static List<SdkEnum> constants(Class<?> type) {
		List<SdkEnum> list = new ArrayList<SdkEnum>();
		for (Field field : type.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && type.isAssignableFrom(field.getType())) {
				try {
					list.add((SdkEnum) field.get(null));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return list;
	}

	/** A constant read from a stream is the same object as the one in this JVM, so == holds. */
	protected Object readResolve() {
		return getValue(getClass(), value);
	}
}
