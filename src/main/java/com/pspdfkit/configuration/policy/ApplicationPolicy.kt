package com.pspdfkit.configuration.policy

/** The app's policy on what its users may do with documents. */
interface ApplicationPolicy
