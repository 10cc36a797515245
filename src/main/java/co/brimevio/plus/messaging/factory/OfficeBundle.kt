package co.brimevio.plus.messaging.factory

import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messaging.CourierLounge
import co.brimevio.plus.messaging.PostOffice

/** The messaging parts a courier module needs, handed over together. */
class OfficeBundle(val postOffice: PostOffice, val courierLounge: CourierLounge, val moshi: BrimevioMoshi)
