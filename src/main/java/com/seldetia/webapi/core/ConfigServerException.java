/*
 * Checked exception, carrying only a message, thrown when a configuration lookup fails.
 */
package com.seldetia.webapi.core;

public class ConfigServerException extends Exception 
{
	public ConfigServerException( String strDescription)
	{
		super( strDescription );
	}
}
