/*
 * Builds a session config from a file. It sets the handler's license directory under the owner's
 * static directory, then scans the file for a channelId entry and stores that id with the config
 * path and owner.
 */
package velox.bookmap;

import biz.norvomex.cme.md.handler.CmeMdHandler;
import lombok.SneakyThrows;

import java.io.FileInputStream;
import java.util.Scanner;

final class MdSessionConfig {
    final String channelId; 
    final String configPath;
    
    NanotickFeedOpener owner;
    CmeMdHandler handler;
    
    @SneakyThrows
    public MdSessionConfig(String mdConfig, NanotickFeedOpener owner) {
        // set licence directory
        CmeMdHandler.setLicenseDirectory(NanotickFeedOpener.nanotickDir + "\\License");
        
        // read channel id from config
        try (Scanner scanner = new Scanner(new FileInputStream(mdConfig))) {
            String cfgChannelId = null;
            String channelIdToken = "channelId=";
            // Only the first ten lines are scanned, and a shorter file without a match makes
            // nextLine throw. Example: "x channelId=310,y" yields "310"; if no comma follows the
            // value, substring throws.
            for (int i = 0; i < 10 && cfgChannelId == null; i++) {
                String line = scanner.nextLine();
                
                if (line.contains(channelIdToken)) {
                    cfgChannelId = line.substring(line.indexOf(channelIdToken) + channelIdToken.length());
                    cfgChannelId = cfgChannelId.substring(0, cfgChannelId.indexOf(","));
                }
            }
            
            if (cfgChannelId == null) {
                throw new RuntimeException("channel not found");
            }
            Logger2.debug("channelId=" + cfgChannelId);
            this.channelId = cfgChannelId;
        }
        
        this.configPath = mdConfig;
        this.owner = owner;
    }

}
