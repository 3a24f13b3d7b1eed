/*
 * Three required strings, shardType, shardPoint and shardValues, with no defaults. For that reason
 * Model.shard has to supply all three, as empty strings, in its default.
 */
package com.lanrilor.snest.sdk.annotation.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * shard
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Shard {

    String shardType();

    String shardPoint();

    String shardValues();

}
