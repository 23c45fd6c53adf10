package com.selnorio.l;

/**
 * The licence that <code>llx</code> hands out when the licence check passes.
 */
public class pp
{
}
