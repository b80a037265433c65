package com.telvemex.positiveminds.Utility;

import android.support.v4.content.FileProvider;

/**
 * Generic File Provider to get content for URI
 */

public class GenericFileProvider extends FileProvider {
}
