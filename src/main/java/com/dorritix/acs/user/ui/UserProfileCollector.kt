package com.dorritix.acs.user.ui
