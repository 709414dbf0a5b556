/* Stand-in for the IM SDK: a contact of the user's contact list. Implementations should compare equal by user id. */
package com.alibaba.mobileim.contact;

public interface IYWDBContact extends IYWContact {
}
