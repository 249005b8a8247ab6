package com.selbelia.sim.message.example;

import com.selbelia.sim.message.MessageServer;
import com.selbelia.sim.message.ReseiveService;
import com.selbelia.sim.message.ReseiveServiceHolder;
import com.selbelia.sim.message.entity.Message;
import com.selbelia.sim.message.impl.ReseiveServiceHolderImpl;

import java.util.List;

import org.apache.cxf.jaxws.JaxWsServerFactoryBean;

/**
 * README example: plays a subsystem that takes the replies SIM pushes to it. It publishes
 * ReseiveServiceHolderImpl with its own ReseiveService, which prints each reply, then starts the
 * SIM server in this JVM and has its push service push the stored replies of one system.
 * Arguments: the system id, and optionally the subsystem's address.
 */
public class SubsystemExample {

	public static void main(String[] args) throws Exception {
		String sysId = args[0];
		String address = args.length > 1 ? args[1] : "http://127.0.0.1:8091/subsystem/reseiveServiceHolder";
		ReseiveServiceHolderImpl holder = new ReseiveServiceHolderImpl();
		holder.setReseiveService(new ReseiveService() {
			@Override
			public void reseiveMessage(String accessToken, List<Message> messages) {
				for (Message message : messages) {
					System.out.println("reply " + message.getId() + " to " + message.getBusinessKey() + " (" + message.getWorknum()
							+ ", " + message.getMsgUuid() + "): " + message.getMsgContent());
				}
			}
		});
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setServiceClass(ReseiveServiceHolder.class);
		factory.setServiceBean(holder);
		factory.setAddress(address);
		factory.create();

		MessageServer.start().getPushService().pushMessageForSys(address, "subsystem-token", sysId);
		System.out.println("pushed the replies of " + sysId + " to " + address);
		System.exit(0);
	}
}
