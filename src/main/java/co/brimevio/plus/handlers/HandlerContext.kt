/*
 * Bundles the services that message handlers share, built by injection, so each handler takes one
 * constructor argument and reaches posting, registration, topics, delivery, config and app info
 * through it.
 */
package co.brimevio.plus.handlers

import co.brimevio.plus.DeliveryController
import co.brimevio.plus.RegistrationManager
import co.brimevio.plus.TopicController
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.ApplicationInfoHelper

import javax.inject.Inject

class HandlerContext @Inject constructor(
    val postOffice: PostOffice,
    val deliveryController: DeliveryController,
    val registrationManager: RegistrationManager,
    val topicController: TopicController,
    val brimevioConfig: BrimevioConfig,
    val applicationInfoHelper: ApplicationInfoHelper
)
