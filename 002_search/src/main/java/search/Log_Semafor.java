/*
 * Declares an empty class in package search, with no fields or methods.
 */
package search;

public class Log_Semafor
{
 }
