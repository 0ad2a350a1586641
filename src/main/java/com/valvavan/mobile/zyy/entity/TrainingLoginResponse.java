/*
 * Declares no members, so it behaves exactly like BaseResponse under its own type name.
 */
package com.valvavan.mobile.zyy.entity;

public class TrainingLoginResponse extends BaseResponse {
}
