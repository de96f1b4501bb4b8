/*
 * Orders chats by the time of the last sub-message in each chat's last message, latest first, for
 * ChatsModel.sortList.
 */
package com.quamelio.model;

import java.util.Comparator;
import java.util.Date;

class ChatsModelSorter implements Comparator
{
    @Override
    public int compare(Object conf1, Object conf2) {

        // The raw Comparator casts without checking, so a non-Chat element throws
        // ClassCastException, which ChatsModel.sortList swallows.
        Chat chat1 = (Chat)conf1;
        Chat chat2 = (Chat)conf2;
        Message msg1 = chat1.getLastMessage();
        Message msg2 = chat2.getLastMessage();

        // A chat without messages counts as 0, like a null date.
        if(msg1 != null || msg2 != null){
            // Takes the final entry of the sub-message list; a message whose list is empty throws
            // here.
            SubMessage sub1 = msg1 == null ? null : msg1.getSubMessages().get(msg1.getSubMessages().size()-1);
            Date date1 = sub1 == null ? null : sub1.getDate();
            SubMessage sub2 = msg2 == null ? null : msg2.getSubMessages().get(msg2.getSubMessages().size()-1);
            Date date2 = sub2 == null ? null : sub2.getDate();

            long sortTime1 = 0;

            // Chats of type "4", "5" or "6" always sort with time 0, the same as a chat with no
            // message.
            if(date1!=null && !chat1.getType().equals("4") && !chat1.getType().equals("5") && !chat1.getType().equals("6")){
                sortTime1 = date1.getTime();
            }

            long sortTime2 = 0;

            if(date2!=null && !chat2.getType().equals("4") && !chat2.getType().equals("5") && !chat2.getType().equals("6")){
                sortTime2 = date2.getTime();
            }


            // Returning 1 when chat1 is older puts newer chats first: chat1 at 1000 ms and chat2
            // at 2000 ms gives 1, so chat2 leads.
            if(sortTime1 < sortTime2) {
                return 1;
            }
            else if(sortTime1 == sortTime2){
                return 0;
            }
            else if(sortTime1 > sortTime2){
                return -1;
            }
        }



        return 0;
    }

}
