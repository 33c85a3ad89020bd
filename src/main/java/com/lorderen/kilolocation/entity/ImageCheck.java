package com.lorderen.kilolocation.entity;

/**
 * An image check, held by ImageCheckBean.
 */
public class ImageCheck extends BaseEntity {
}
