/*
 * Pairs an integer code with a JSON text in two public fields and has no behavior of its own.
 */
package com.lanveria.app.php;

public class PHPResult {
	public int code;
	public String json;
}
