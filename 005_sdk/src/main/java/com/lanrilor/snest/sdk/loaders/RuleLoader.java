package com.lanrilor.snest.sdk.loaders;

/**
 * Loader of model rules. LoaderFactory creates it, and no loader calls it yet.
 */
public class RuleLoader {
}
