/*
 * Empty class that declares no fields or methods.
 */
package com.midadex.patterns.testing;

public class CapturedService {

}
