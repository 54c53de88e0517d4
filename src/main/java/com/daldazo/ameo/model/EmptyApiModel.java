/*
 * Adds no fields to OtpResponse; it serves as the response type when no extra payload is mapped.
 */
package com.daldazo.ameo.model;

public class EmptyApiModel extends OtpResponse{
}
