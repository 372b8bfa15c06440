/*
 * Checked exception that carries only a text description.
 */
package com.seldetia.webapi.core;

@SuppressWarnings("serial")
public class LoadBalancerException extends Exception
{
    public LoadBalancerException( String description )
    {
        super( description  );
    }
}
