package com.teldevo.hi_life.data.detail;

/**
 * The sender row of a delivery form: a name and a phone, as a receiver has. They are sent as
 * sender_name and sender_mobile of the AddForm request.
 */
public class TransportNormalSenderDetail extends TransportReceiverDetail {
}
